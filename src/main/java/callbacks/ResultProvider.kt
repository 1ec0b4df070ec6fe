package callbacks

/**
 * A deferred action that yields a result; also a Kotlin () -> Any?, so it can be passed where a
 * plain function is expected (the fingerprint prompt's onSuccess/onFailure).
 */
interface ResultProvider : () -> Any?
