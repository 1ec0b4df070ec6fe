package toast

// The toast preferences holder under the names some callers import.
typealias ToastSettings = app.compat2.ToastSettings
typealias ToastHelper = app.compat2.ToastSettings
