package callbacks

// The same runnable as app.callbacks.TaskRunnable under the name some callers import.
typealias TaskRunnable = app.callbacks.TaskRunnable
