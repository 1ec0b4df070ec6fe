package C1

// Short names of Glide's model types as the app's own copies of them (stubs/model,
// app/glide/loader) stand for them: TaggedHolder kind 4's build() gives HttpUrlModelLoader (Glide's HttpGlideUrlLoader) over it.
typealias ModelLoader = model.ModelLoader
typealias ModelLoaderFactory = model.ModelLoaderFactory
typealias MultiModelLoaderFactory = model.MultiModelFactory
