package app.theme

// Shortened name of Material's MaterialAttributes (resolve).
typealias ThemeAttrs = com.google.android.material.resources.MaterialAttributes
