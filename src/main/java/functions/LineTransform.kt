package functions

// A one-argument callback: kotlin's Function1 (callback.LineTransform in some callers is this one).
typealias LineTransform = (Any?) -> Any?
