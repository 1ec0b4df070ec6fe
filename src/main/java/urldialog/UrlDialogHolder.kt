package urldialog

// The URL input dialog holder under the name UrlTextWatcher imports.
typealias UrlDialogHolder = ui.UrlDialogHolder
