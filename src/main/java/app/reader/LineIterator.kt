/*
 * Reads lines lazily from the BufferedReader in the wrapper's source; hasNext buffers one line
 * ahead, next returns and clears it, and end of stream is remembered.
 */
package app.reader

import java.io.BufferedReader

class LineIterator(val source: DispatchingIterable) : Iterator<String> {
    var line: String? = null
    var endReached = false

    override fun hasNext(): Boolean {
        if (this.line == null && !this.endReached) {
            line = (source.source as BufferedReader).readLine()
            if (line == null) {
                endReached = true
            }
        }
        return this.line != null
    }

    override fun next(): String {
        if (!this.hasNext()) throw NoSuchElementException()
        return this.line!!.also { this.line = null }
    }
}
