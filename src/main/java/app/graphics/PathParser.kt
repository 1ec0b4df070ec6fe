package app.graphics

// Shortened name of androidx.core's PathParser (createPathFromPathData).
typealias PathParser = androidx.core.graphics.PathParser
