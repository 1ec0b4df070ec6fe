package app.reader

import callbacks.BiResultCallback
import com.bumptech.glide.d_2
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda
import sequence.LazySequence
import sequence.SequenceIterator

class DispatchingIterable(val source: Any?, val kind: Int) : LazySequence<Any?> {

    constructor(block: BiResultCallback) : this(block as RestrictedSuspendLambda, 1)

    override fun iterator(): Iterator<Any?> {
        // kind picks the source type: 0 reads lines, 1 runs the block, 2 returns the same iterator
        // each call, anything else iterates a List.
        return when (kind) {
            0 -> {
                LineIterator(this)
            }

            1 -> {
                val block = source as RestrictedSuspendLambda
                val iterator = SequenceIterator<Any?>()
                iterator.nextStep = d_2.h(block as BiResultCallback, iterator, iterator)
                iterator
            }

            2 -> source as Iterator<*>
            else -> (source as List<*>).iterator()
        }
    }
}
