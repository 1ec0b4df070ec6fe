package app.sockets

import java.io.OutputStream
import okio.Buffer
import okio.Sink
import okio.Timeout

/**
 * Stand-in for okio's socket sink: FrameWriter(out, timeout) writes buffered bytes to the stream;
 * FrameWriter(timeout, sink) runs each write and flush of the inner sink inside the timeout.
 */
class FrameWriter private constructor(
    private val out: OutputStream?,
    private val holder: SocketHolder,
    private val inner: FrameWriter?
) : Sink {
    constructor(out: OutputStream, holder: SocketHolder) : this(out, holder, null)
    constructor(holder: SocketHolder, inner: FrameWriter) : this(null, holder, inner)

    override fun write(source: Buffer, byteCount: Long) {
        if (inner != null) {
            holder.withTimeout { inner.write(source, byteCount) }
        } else {
            source.copyTo(out!!, 0, byteCount)
            source.skip(byteCount)
        }
    }

    override fun flush() {
        if (inner != null) holder.withTimeout { inner.flush() } else out!!.flush()
    }

    override fun timeout(): Timeout = holder

    override fun close() {
        if (inner != null) holder.withTimeout { inner.close() } else out!!.close()
    }
}
