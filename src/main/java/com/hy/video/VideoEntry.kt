package com.hy.video

import androidx.annotation.IdRes
import callbacks.ResultProvider

/**
 * One entry of the player's "more" menu: the button [viewId] in layout/dialog_more_menu and the
 * [action] it runs (an ActivityCallable). The action returns true when the menu may close and the
 * player's state be restored at once, false when it opened a dialog of its own that restores it
 * when dismissed (MyVideoActivity.handleEntryClick).
 */
data class VideoEntry(@IdRes val viewId: Int, val action: ResultProvider)
