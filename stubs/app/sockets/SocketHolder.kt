package app.sockets

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import okio.AsyncTimeout

/**
 * Stand-in for okio's socket timeout (SocketAsyncTimeout): when a read or write on the socket takes
 * longer than the timeout, the socket is closed so the blocked call ends.
 */
class SocketHolder(@JvmField val socket: Socket) : AsyncTimeout() {
    override fun newTimeoutException(cause: IOException?): IOException {
        val e = SocketTimeoutException("timeout")
        if (cause != null) e.initCause(cause)
        return e
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            // the blocked call still fails with the timeout
        }
    }
}
