package callbacks

/**
 * A two-argument callback; also a Kotlin (Any?, Any?) -> Any?, so Java classes can implement it
 * (functional.BiResultCallback in some callers is this one).
 */
interface BiResultCallback : (Any?, Any?) -> Any?
