package app.reader


class DispatchingIterable(val source: Any?, val kind: Int) : Sequence<Any?> {

    override fun iterator(): Iterator<Any?> {
        // kind picks the source type: 0 reads lines, 2 returns the same iterator
        // each call, anything else iterates a List.
        return when (kind) {
            0 -> {
                LineIterator(this)
            }

            2 -> source as Iterator<*>
            else -> (source as List<*>).iterator()
        }
    }
}
