package app.background.tasks

// Shortened name of androidx.core's font-family resource entry (FontResourcesParserCompat.FontFamilyFilesResourceEntry).
typealias FontResourceRequest = androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry
