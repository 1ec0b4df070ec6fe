package loaders;

/** Stand-in for the Glide engine's loader-provider interface (short name): makes a loader. */
public interface LoaderProvider {
   Object createLoader();
}
