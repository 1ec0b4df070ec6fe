package C1

// Shortened names of Glide's public model types.
typealias ModelLoader = com.bumptech.glide.load.model.ModelLoader<*, *>
typealias MultiModelLoaderFactory = com.bumptech.glide.load.model.MultiModelLoaderFactory
typealias r_2 = com.bumptech.glide.load.model.ModelCache<Any?, Any?>
