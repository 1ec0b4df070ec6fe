package app.drawable

// Shortened name of androidx.core's DrawableCompat (setTintList, setTintMode).
typealias DrawableTintCompat = androidx.core.graphics.drawable.DrawableCompat
