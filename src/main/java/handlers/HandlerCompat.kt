package handlers

// Shortened name of androidx.core.os.HandlerCompat (createAsync).
typealias HandlerCompat = androidx.core.os.HandlerCompat
