package playlist

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * The playlist sheet's row-click handler: it holds the sheet's dialog (set once it is shown) so a
 * tapped row can close it after jumping to that entry (ActionClickListener 6).
 */
class PlaylistClickHandler(@JvmField val dialogRef: Ref.ObjectRef<AlertDialog?>)
