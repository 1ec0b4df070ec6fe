package D1

// Glide's HttpGlideUrlLoader under its short name: the app's own HttpUrlModelLoader.
typealias a_2 = app.glide.loader.HttpUrlModelLoader
