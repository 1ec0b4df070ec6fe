package pool;

/** Stand-in for the pooled object a library pool's InstanceFactory makes (b_2.newInstance). */
public final class PoolEntry {
}
