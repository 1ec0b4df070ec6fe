package C1

/** Stand-in for Glide's ModelLoaderFactory as the merged holder implements it (build only, no teardown). */
interface ModelLoaderFactory {
    fun build(multiFactory: MultiModelLoaderFactory): ModelLoader
}
