package sequence

// Shortened name of kotlin.sequences.Sequence.
typealias LazySequence<T> = Sequence<T>
