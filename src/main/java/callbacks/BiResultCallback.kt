package callbacks

/**
 * A two-argument callback; also a Kotlin (Any?, Any?) -> Any?, so Java classes can implement it.
 */
interface BiResultCallback : (Any?, Any?) -> Any?
