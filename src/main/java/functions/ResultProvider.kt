package functions

// A callback with no argument: kotlin's Function0.
typealias ResultProvider = () -> Any?
