package app.compat

// Shortened name of androidx.core.os.HandlerCompat (createAsync).
typealias AsyncHandlers = androidx.core.os.HandlerCompat
