package app.sockets

import java.io.InputStream
import okio.Buffer
import okio.Source
import okio.Timeout

/**
 * Stand-in for okio's socket source: FrameReader(input, timeout, 1) reads from the stream into the
 * buffer; FrameReader(timeout, source, 0) runs each read of the inner source inside the timeout.
 */
class FrameReader private constructor(
    private val input: InputStream?,
    private val holder: SocketHolder,
    private val inner: FrameReader?,
    @JvmField val kind: Int
) : Source {
    constructor(input: InputStream, holder: SocketHolder, kind: Int) : this(input, holder, null, kind)
    constructor(holder: SocketHolder, inner: FrameReader, kind: Int) : this(null, holder, inner, kind)

    override fun read(sink: Buffer, byteCount: Long): Long {
        if (inner != null) return holder.withTimeout { inner.read(sink, byteCount) }
        if (byteCount == 0L) return 0L
        val bytes = ByteArray(minOf(byteCount, 8192L).toInt())
        val n = input!!.read(bytes)
        if (n == -1) return -1L
        sink.write(bytes, 0, n)
        return n.toLong()
    }

    override fun timeout(): Timeout = holder

    override fun close() {
        if (inner != null) holder.withTimeout { inner.close() } else input!!.close()
    }
}
