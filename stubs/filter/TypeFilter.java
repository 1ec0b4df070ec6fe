package filter;

/** Stand-in for a library type filter (R8 merged it into gson.internal.b_2): says whether a value is accepted. */
public interface TypeFilter {
   boolean accepts(Object object);
}
