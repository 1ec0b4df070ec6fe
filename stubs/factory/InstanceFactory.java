package factory;

/** Stand-in for a library pool's instance factory (R8 merged it into gson.internal.b_2): makes a new pooled object. */
public interface InstanceFactory {
   Object newInstance();
}
