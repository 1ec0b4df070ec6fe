package buffer

// Shortened name of okio.Buffer (size, writeInt, writeAll).
typealias DataBuffer = okio.Buffer
