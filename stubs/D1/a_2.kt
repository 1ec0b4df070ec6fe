package D1

// Glide's HttpGlideUrlLoader under its shortened name: the first commit's own HttpUrlModelLoader.
typealias a_2 = app.glide.loader.HttpUrlModelLoader
