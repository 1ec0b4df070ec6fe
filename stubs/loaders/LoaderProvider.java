package loaders;

/** Stand-in for the Glide engine's loader-provider interface (R8 name): makes a loader. */
public interface LoaderProvider {
   Object createLoader();
}
