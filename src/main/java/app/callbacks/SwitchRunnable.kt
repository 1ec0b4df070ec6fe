/*
 * Runs one deferred UI action on a Handler or view queue, chosen by taskType, against a target
 * cast to the type that branch expects. Branches scroll a panel back to the start, reload a file
 * selector at its root, call into AndroidX fragment, activity and lifecycle objects, call Material
 * carousel, text-field and time-picker components, relayout sheets, move from the splash screen to
 * MainActivity, disable a dialog button, or update a side sheet. Any taskType without its own
 * branch, including 5, 6 and 12, falls into the last branch.
 */
package app.callbacks

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Trace
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.hy.filepicker.FileSelectorActivity
import com.hy.video.MainActivity
import com.hy.video.SplashActivity
import com.hy.video.TrackMenuController
import java.io.File
import sheets.ListSheetBinding

class SwitchRunnable(
    val target: Any?,
    val taskType: Int
) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> { // ScrollPanel
                (target as SwipeVisibilityTouchListener).activity.pathScrollView.scrollTo(0, 0)
            }
            1 -> { // FileSelectorActivity
                val activity = (target as FilePickerCallbacks).target as FileSelectorActivity
                // A failed dismiss is logged and does not stop the reload below.
                if (activity.scanDialog != null && activity.scanDialog.isShowing()) {
                    try {
                        activity.scanDialog.dismiss()
                    } catch (e: Exception) {
                        Log.e("FileSelectorActivity", "Error dismissing dialog", e)
                    }
                }
                // atRoot is set before loading. The directory loaded is rootDir if set, else
                // startPath, else the external storage directory.
                activity.atRoot = true
                if (activity.rootDir != null) {
                    activity.loadDirectory(activity.rootDir)
                } else {
                    val path = activity.startPath ?: Environment.getExternalStorageDirectory().getAbsolutePath()
                    activity.loadDirectory(File(path))
                }
            }
            2 -> { // androidx.fragment.app
                (target as androidx.fragment.app.F_2).invalidateMenu()
            }
            3 -> { // androidx.activity
                val owner = target as androidx.activity.k_2
                val pending = owner.b
                // The pending Runnable runs once and is then cleared, so a second run of this task
                // does nothing.
                if (pending != null) {
                    pending.run()
                    owner.b = null
                }
            }
            4 -> { // androidx.activity
                androidx.activity.l_2.a(target as androidx.activity.l_2)
            }
            7 -> { // androidx.lifecycle
                val owner = target as androidx.lifecycle.G_2
                val registry = owner.f
                val counter = owner.b
                // When b is 0, c is set and ON_PAUSE goes to f. ON_STOP follows only when a is
                // also 0 and c is set, and then d is set. When both fire in one run, ON_PAUSE is
                // always dispatched first.
                if (counter == 0) {
                    owner.c = true
                    registry.e(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.e(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
            }
            8 -> { // CarouselLayoutManager
                (target as CarouselLayoutManager).o0()
            }
            9 -> { // EditText
                val editText: View = target as EditText
                // Focus is requested first, and the C_2 task is posted to the view's queue so it
                // runs on a later pass, after the focus request.
                editText.requestFocus()
                editText.post(androidx.core.view.C_2(editText, 1))
            }
            10 -> { // material.textfield
                (target as com.google.android.material.textfield.c_2).t(true)
            }
            11 -> { // material.textfield
                val dropDownView = target as com.google.android.material.textfield.h_2
                // The popup's current showing state is both passed to t and stored in m, so the
                // two match after this call.
                val isShowing = dropDownView.h.isPopupShowing
                dropDownView.t(isShowing)
                dropDownView.m = isShowing
            }
            13 -> { // material.timepicker
                (target as com.google.android.material.timepicker.e).f()
            }
            14 -> { // playlist sheet
                // Layout is requested on the parent of the list rather than on the list itself,
                // and branch 16 does the same for the track list.
                val binding = (target as com.hy.video.PlaylistSheet).binding
                    ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                (binding.playlistRecycler as RecyclerView).parent.requestLayout()
            }
            15 -> { // SplashActivity
                val activity = target as SplashActivity
                activity.startActivity(Intent(activity, MainActivity::class.java))
                // finish() after startActivity removes the splash screen from the back stack, so
                // Back from MainActivity does not return to it.
                activity.finish()
            }
            16 -> { // TrackMenuController
                val controller = target as TrackMenuController
                val binding = controller.binding
                    ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                binding.trackList.parent.requestLayout()
            }
            17 -> { // dialog positive button
                val dialog = (target as ui.UrlDialogHolder).dialog
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
                // Only the positive button is disabled, and the dialog stays open.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false)
            }
            else -> { // side sheet settling
                val tracker = target as Z1.c_2
                // c is cleared before the checks below, on every path.
                tracker.c = false
                val behavior = tracker.e as SideSheetBehavior<*>
                val dragHelper = behavior.i
                // With no drag helper, or when its f() returns false, s(b) is called only if h
                // equals 2. Otherwise a(b) is called on the tracker.
                if (dragHelper == null || !dragHelper.f()) {
                    if (behavior.h == 2) {
                        behavior.s(tracker.b)
                    }
                } else {
                    tracker.a(tracker.b)
                }
            }
        }
    }
}
