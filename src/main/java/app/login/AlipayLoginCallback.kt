/*
 * Receives okhttp's answer to a login request on its worker thread and posts the matching UI task
 * to the activity; every outcome ends in exactly one posted runnable.
 */
package app.login

import android.app.Activity
import android.app.ProgressDialog
import android.util.Log
import com.hy.video.AlipayAuthTask
import com.hy.video.NetworkErrorRunnable
import com.hy.video.SeekBarHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Answer of a login request, handed to the UI thread: [mode] 0 is the auth-info request (body to
 * AlipayAuthTask mode 1), 1 is /alilogin (body to AlipayAuthTask mode 2); a network failure goes to
 * NetworkErrorRunnable [mode]. The progress dialog goes along to both.
 */
class AlipayLoginCallback(
    val activity: Activity,
    val progressDialog: ProgressDialog,
    val callback: SeekBarHolder,
    val mode: Int = 1
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Log.e("ApiService", "支付宝登录请求失败: ${e.message}", e)
        activity.runOnUiThread(NetworkErrorRunnable(progressDialog, callback, e, mode))
    }

    override fun onResponse(call: Call, response: Response) {
        val body = try {
            // use closes the response even when reading fails, and a missing body becomes an empty
            // string.
            response.use { it.body?.string() ?: "" }
        } catch (e: IOException) {
            // A body that cannot be read is treated like a failed request.
            onFailure(call, e)
            return
        }
        Log.d("ApiService", "支付宝登录响应: ${response.code}")
        // Mode 0 selects the auth-info constructor; every other mode, including the default 1,
        // takes the login one.
        activity.runOnUiThread(
            if (mode == 0) AlipayAuthTask(body, progressDialog, activity, callback)
            else AlipayAuthTask(progressDialog, body, activity, callback)
        )
    }
}
