/*
 * Runs one of three steps of Alipay login, chosen by which constructor was used. Mode 1 parses the
 * server's authorization-info response and starts a new thread for mode 0. Mode 0 calls the Alipay
 * SDK and posts its result or exception back to the UI thread. Mode 2 parses the server's login
 * response, stores the user and updates MainActivity. Every failure ends in callback.onFailure or
 * an exception task that holds the shared progress dialog.
 */
package com.hy.video

import android.app.Activity
import android.app.ProgressDialog
import android.util.Log
import app.async.ThumbnailAndAlipayTask
import app.callbacks.TaskRunnable
import com.alipay.sdk.app.AuthTask
import org.json.JSONException
import org.json.JSONObject

/**
 * 支付宝登录流程中的后台任务：解析授权信息响应、调用支付宝SDK授权、解析登录响应
 */
class AlipayAuthTask private constructor(
    val mode: Int,
    val activity: Activity,
    val authInfo: String,
    val progressDialog: ProgressDialog,
    val callback: SeekBarHolder
) : Runnable {

    /**
     * Only the argument order picks the mode: activity first gives mode 0, the SDK authorization
     * call.
     */
    constructor(activity: Activity, authInfo: String, progressDialog: ProgressDialog, callback: SeekBarHolder) :
        this(0, activity, authInfo, progressDialog, callback)

    /**
     * authInfo first gives mode 1, which parses the authorization-info response.
     */
    constructor(authInfo: String, progressDialog: ProgressDialog, activity: Activity, callback: SeekBarHolder) :
        this(1, activity, authInfo, progressDialog, callback)

    /**
     * progressDialog first gives mode 2, which parses the login response.
     */
    constructor(progressDialog: ProgressDialog, authInfo: String, activity: Activity, callback: SeekBarHolder) :
        this(2, activity, authInfo, progressDialog, callback)

    override fun run() {
        when (mode) {
            0 -> {
                try {
                    // 调用支付宝SDK进行授权
                    val authTask = AuthTask(activity)
                    // The second argument asks the SDK to show its loading UI. The call returns
                    // only once authorization finishes, and its result string goes to the UI
                    // thread with task code 1.
                    val result = authTask.authV2(authInfo, true)
                    Log.d("AlipayLoginManager", "支付宝SDK授权结果: $result")

                    // 回到主线程处理结果
                    activity.runOnUiThread(ThumbnailAndAlipayTask(activity, result, progressDialog, callback, 1))
                } catch (e: Exception) {
                    Log.e("AlipayLoginManager", "支付宝SDK授权异常: ${e.message}", e)
                    // Any exception, not only a JSON error, goes to the UI thread as task code 4
                    // together with the dialog and callback.
                    activity.runOnUiThread(TaskRunnable(progressDialog, callback, e, 4))
                }
            }
            1 -> {
                // 解析服务端返回的授权信息
                try {
                    val json = JSONObject(authInfo)
                    // getBoolean throws JSONException when success is missing or not a boolean, so
                    // that case reaches the catch below like malformed JSON.
                    if (json.getBoolean("success")) {
                        val data = json.getString("data")
                        Log.d("AlipayLoginManager", "获取到支付宝授权串: $data")
                        progressDialog.setMessage("正在启动支付宝授权...")
                        Log.d("AlipayLoginManager", "开始调用支付宝SDK授权, authInfo: " + data)
                        // Only the data string moves to mode 0 on a fresh thread, and the dialog
                        // stays shown with its new message.
                        Thread(AlipayAuthTask(activity, data, progressDialog, callback)).start()
                    } else {
                        // The failure paths close the dialog themselves, while the success path
                        // leaves it open for mode 0.
                        progressDialog.dismiss()
                        val message = json.optString("message", "获取授权信息失败")
                        Log.e("AlipayLoginManager", "获取支付宝授权信息失败: $message")
                        callback.onFailure(message)
                    }
                } catch (e: JSONException) {
                    progressDialog.dismiss()
                    Log.e("AlipayLoginManager", "解析支付宝授权响应失败: ${e.message}", e)
                    callback.onFailure("解析响应失败")
                }
            }
            else -> {
                // 解析服务端返回的登录结果
                progressDialog.dismiss()
                // The dialog was already dismissed above, so every outcome of this step closes it.
                try {
                    val json = JSONObject(authInfo)
                    if (json.getBoolean("success")) {
                        val user = json.getJSONObject("user")
                        // The user is saved before the main screen gets task code 15.
                        // callback.activity must be a MainActivity here for the cast to succeed.
                        UserStore.saveUser(activity, user)
                        val mainActivity = callback.activity as MainActivity
                        mainActivity.runOnUiThread(app.background.tasks.TaskRunnable(mainActivity, user, 15))
                    } else {
                        val message = json.optString("message", "支付宝登录失败")
                        Log.e("AlipayLoginManager", "支付宝登录失败: $message")
                        callback.onFailure(message)
                    }
                } catch (e: JSONException) {
                    Log.e("AlipayLoginManager", "解析支付宝登录响应失败: ${e.message}", e)
                    callback.onFailure("解析登录响应失败")
                }
            }
        }
    }
}
