package bytes

// Shortened name of okio's Buffer (writeByte, writeUtf8, readByteArray, size).
typealias ByteQueue = okio.Buffer
