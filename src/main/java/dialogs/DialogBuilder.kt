package dialogs

import androidx.appcompat.app.AlertDialog

// appcompat's AlertDialog.Builder under the name the consent screen uses.
typealias DialogBuilder = AlertDialog.Builder
