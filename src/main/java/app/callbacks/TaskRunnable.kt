/*
 * Carries out one result-handling step on the UI side, chosen by taskType, using up to three
 * payload objects whose types depend on the branch. Branches show file search results, open a
 * directory in the file selector, place a loaded bitmap into a list item, report an error after a
 * progress dialog, or show a biometric prompt for MainActivity. taskType 3, like any value without
 * its own branch, takes the biometric path, which needs dependentObj and data to be no-argument
 * functions.
 */
package app.callbacks

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.os.ExecutorCompat
import com.hy.filepicker.FileSearchActivity
import com.hy.filepicker.FileSelectorActivity
import com.hy.video.FingerprintAuthCallback
import com.hy.video.MainActivity
import com.hy.video.R
import com.hy.video.SeekBarHolder
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/**
 * targetObj is what the branch acts on, and dependentObj and data carry its payload. For example,
 * branch 0 takes a result list and a query, and the biometric branch takes failure and success
 * callbacks.
 */
class TaskRunnable(
    val targetObj: Any?,
    val dependentObj: Any?,
    val data: Any?,
    val taskType: Int
) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> { // FileSearchActivity
                val activity = targetObj as FileSearchActivity
                // The progress bar hides first, and the result list goes to the adapter even when
                // it is empty.
                activity.progressBar.visibility = View.GONE
                @Suppress("UNCHECKED_CAST")
                val results = dependentObj as ArrayList<Nothing>
                activity.adapter.setItems(results)
                if (results.isEmpty()) {
                    activity.emptyView.visibility = View.VISIBLE
                    // An empty result shows a formatted message built with data as the query
                    // string, and a non-empty one hides the empty view.
                    activity.emptyView.text = activity.getString(2131886574, data as String)
                } else {
                    activity.emptyView.visibility = View.GONE
                }
            }
            1 -> { // FileSelectorActivity
                val activity = targetObj as FileSelectorActivity
                // A failed dismiss is logged and does not stop the directory load.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    try {
                        activity.loadingDialog.dismiss()
                    } catch (e: Exception) {
                        Log.e("FileSelectorActivity", "Error dismissing loading dialog", e)
                    }
                }
                // When dependentObj names a different directory, that directory is loaded instead
                // of data's. When it is null or equal, data's directory is loaded, and atRoot is
                // set if it matches rootDir by absolute path.
                val selfRef = data as File
                val parentRef = dependentObj as File?
                if (parentRef != null && parentRef != selfRef) {
                    val currentPath = selfRef.absolutePath
                    val parentPath = parentRef.absolutePath
                    Log.d("FileSelectorActivity", "Skipping from: $currentPath to: $parentPath")
                    val relativePath = parentPath.substring(currentPath.length)
                    if (relativePath.startsWith("/")) {
                        relativePath.substring(1)
                    }
                    activity.loadDirectory(parentRef)
                } else {
                    if (activity.rootDir != null && selfRef.absolutePath == activity.rootDir.absolutePath) {
                        activity.atRoot = true
                    }
                    activity.loadDirectory(selfRef)
                }
            }
            // After the bitmap is set, a staggered grid is told to recompute span assignments,
            // since the item's size can change. A null holder, or one not attached to a
            // RecyclerView, only gets the image.
            2 -> { // ImageView
                (targetObj as ImageView).setImageBitmap(dependentObj as Bitmap)
                val holder = data as RecyclerView.ViewHolder?
                if (holder != null && holder.itemView.parent is RecyclerView) {
                    val layoutManager = (holder.itemView.parent as RecyclerView).layoutManager
                    if (layoutManager is StaggeredGridLayoutManager) {
                        layoutManager.invalidateSpanAssignments()
                    }
                }
            }
            4 -> { // SeekBarHolder
                (targetObj as ProgressDialog).dismiss()
                // The message is a fixed prefix followed by the exception message, and it is shown
                // after the progress dialog is dismissed.
                val message = "支付宝授权异常: " + (data as Exception).message
                (dependentObj as SeekBarHolder).showMessage(message)
            }
            else -> { // MainActivity
                val activity = targetObj as MainActivity
                val onFailure = dependentObj as () -> Any?
                val onSuccess = data as () -> Any?
                try {
                    // On API 28 and above the executor is activity.mainExecutor. Below that, callbacks
                    // go through a Handler on the main looper.
                    val mainExecutor: Executor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        activity.mainExecutor
                    } else {
                        ExecutorCompat.create(Handler(activity.getMainLooper()))
                    }
                    // FingerprintAuthCallback receives both callbacks and the activity, and the
                    // prompt's result reaches it on mainExecutor.
                    val callback = FingerprintAuthCallback(onSuccess, onFailure, activity)
                    val promptHost = BiometricPrompt(activity, mainExecutor, callback)
                    val builder = BiometricPrompt.PromptInfo.Builder()
                    builder.setTitle(activity.getString(R.string.fingerprint_title))
                    builder.setSubtitle(activity.getString(R.string.fingerprint_subtitle))
                    builder.setNegativeButtonText(activity.getString(R.string.fingerprint_negative))
                    // Only strong biometrics are allowed. With device credential not among the
                    // authenticators, PromptInfo requires the negative button text set above, and
                    // build() throws without it.
                    builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    val promptInfo = builder.build()
                    Log.d("FingerprintUtils", "开始显示指纹验证对话框")
                    promptHost.authenticate(promptInfo)
                } catch (e: Exception) {
                    // Any exception while building or showing the prompt is logged, shown as a
                    // long Toast, and reported through onFailure, so the caller still gets a
                    // failure outcome.
                    Log.e("FingerprintUtils", "显示指纹对话框异常: " + e.message, e)
                    val errorMessage = "无法显示指纹验证: " + e.message
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
                    onFailure.invoke()
                }
            }
        }
    }
}
