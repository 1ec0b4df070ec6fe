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
 * Answer of the /alilogin request: the body goes to AlipayAuthTask mode 2 on the UI thread, a
 * network failure to NetworkErrorRunnable mode 1. Both close the progress dialog.
 */
class AlipayLoginCallback(
    val activity: Activity,
    val progressDialog: ProgressDialog,
    val callback: SeekBarHolder
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Log.e("ApiService", "支付宝登录请求失败: ${e.message}", e)
        activity.runOnUiThread(NetworkErrorRunnable(progressDialog, callback, e, 1))
    }

    override fun onResponse(call: Call, response: Response) {
        val body = try {
            response.use { it.body?.string() ?: "" }
        } catch (e: IOException) {
            onFailure(call, e)
            return
        }
        Log.d("ApiService", "支付宝登录响应: ${response.code}")
        activity.runOnUiThread(AlipayAuthTask(progressDialog, body, activity, callback))
    }
}
