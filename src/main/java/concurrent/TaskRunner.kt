package concurrent

// Shortened name of okhttp's task runner (okhttp3.internal.concurrent.TaskRunner, INSTANCE).
typealias TaskRunner = okhttp3.internal.concurrent.TaskRunner
