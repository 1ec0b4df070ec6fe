package W2

// Shortened name of kotlin.jvm.functions.Function0.
typealias a_2 = () -> Any?
