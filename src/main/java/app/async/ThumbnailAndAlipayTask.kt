/*
 * Runs one of two background jobs picked by classId: with 0 it decodes a scaled-down thumbnail
 * from a file path and posts it to an ImageView, and with any other value it handles an Alipay
 * authorization result map and, on success, sends the extracted auth code to the server's
 * /alilogin endpoint. Each job casts the untyped constructor fields to the types it needs. All
 * view and dialog updates are posted back to the UI thread, and the login response is handed to
 * AlipayLoginCallback through an OkHttp async call.
 */
package app.async

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView.ViewHolder

import app.api.ApiService
import app.http.RequestBuilder
import app.login.AlipayLoginCallback
import app.callbacks.TaskRunnable
import com.hy.video.MainActivity
import com.hy.video.MainActivityTask
import com.hy.video.SeekBarHolder

import java.io.File
import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * The five fields are untyped and each branch casts them itself, so a caller must pass the types
 * that the chosen branch expects or the cast throws ClassCastException.
 */
class ThumbnailAndAlipayTask(val owner:Any?, val input:Any?, val target:KeyEvent.Callback?, val listener:Any?, val classId:Int) : Runnable {
	override fun run() {
		when(classId) {
			0 -> {
				// 校验所属适配器
				owner as MediaAdapter
				val holder=listener as ViewHolder
				val filePath=input as String
				val file=File(filePath)
				val imageView=target as ImageView
				// A missing or zero-length file skips decoding and only posts the fallback icon.
				if(!file.exists()||file.length()==0L) {
					imageView.post(PlayIconSetter(imageView,2))
					return
				}
				try {
					// A bounds-only pass reads the MIME type and size without allocating pixels.
					val options=BitmapFactory.Options().apply { inJustDecodeBounds=true }
					BitmapFactory.decodeFile(filePath,options)
					// When the header can't be read, outMimeType is null and the file takes the
					// non-image branch.
					if(options.outMimeType?.startsWith("image/") ==true) {
						val inOptions=BitmapFactory.Options().apply { inPreferredConfig=Bitmap.Config.RGB_565 }
						val width=options.outWidth
						val height=options.outHeight
						val maxDim=1500
						if(width>maxDim||height>maxDim) {
							var inSampleSize=1
							if(width>maxDim||height>maxDim) {
								val halfWidth=width/2
								val halfHeight=height/2
								// The sample size doubles only while both halves stay at or above
								// 1500. For 4000x3000 the halves are 2000x1500, so the size goes 1
								// to 2 and then stops at 750. For 6000x800 the half height is 400,
								// so the size stays 1 and the full image is decoded.
								while(halfHeight/inSampleSize>=maxDim&&halfWidth/inSampleSize>=maxDim) {
									inSampleSize*=2
								}
							}
							inOptions.inSampleSize=inSampleSize
						}
						val bitmap=BitmapFactory.decodeFile(filePath,inOptions)
						if(bitmap!=null) {
							// Views may only be touched on the UI thread, so the bitmap is posted
							// to the view rather than set here.
							imageView.post(TaskRunnable(imageView,bitmap,holder,2))
						} else {
							Log.e("FileAdapter","Failed to decode bitmap from: ${filePath}")
							imageView.post(PlayIconSetter(imageView,0))
						}
					} else {
						imageView.post(PlayIconSetter(imageView,3))
					}
				} catch(e:Exception) {
					Log.e("FileAdapter","Error loading thumbnail: ${e.message} for path: ${filePath}")
					imageView.post(PlayIconSetter(imageView,1))
				}
			}
			else -> {
				val authResult = input as Map<*, *>
				val seekBarActivity = listener as SeekBarHolder
				val progressBar = target as ProgressDialog

				Log.d("AlipayLoginManager", "处理支付宝授权结果")

				// A missing status is null, which falls to the last branch and is logged as
				// "null".
				val resultStatus = authResult["resultStatus"] as String?
				when (resultStatus) {
				"9000" -> {
				// 支付宝授权成功
				Log.d("AlipayLoginManager", "支付宝授权成功")
				progressBar.setMessage("授权成功，正在登录...")

				// 解析授权结果中的auth_code参数
				val result = authResult["result"] as String?
				if (result != null) {
				// 尝试从结果字符串中提取auth_code
				var authCode: String? = null
				try {
				Log.d("AlipayLoginManager", "解析授权结果字符串")
				// 按&分割参数
				val params = result.split("&")
				// Only the first parameter that starts with auth_code= is used. The value is
				// everything after its 10-character prefix, so "a=1&auth_code=xyz" yields "xyz",
				// and "auth_code=" yields an empty, non-null code.
				for (param in params) {
				if (param.startsWith("auth_code=")) {
				authCode = param.substring(10) // "auth_code=".length
				Log.d("AlipayLoginManager", "成功提取auth_code")
				break
				}
				}
				if (authCode == null) {
				Log.w("AlipayLoginManager", "在授权结果中未找到auth_code参数")
				}
				} catch (e: Exception) {
				Log.e("AlipayLoginManager", "提取auth_code时发生异常: ${e.message}", e)
				}

				if (authCode != null) {
				Log.d("AlipayLoginManager", "提取到auth_code")
				// 向服务器发起支付宝登录请求
				Log.d("AlipayLoginManager", "开始支付宝登录流程")
				val manager = owner as Activity
				val callback = AlipayLoginCallback(manager, progressBar, seekBarActivity)
				Log.d("ApiService", "支付宝登录请求: /alilogin")
				try {
				val body = JSONObject()
				body.put("authcode", authCode)
				val json = body.toString()
				val requestBody = json.toRequestBody(ApiService.jsonMediaType)
				val builder = RequestBuilder(3)
				builder.url(ApiService.baseUrl + "/alilogin")
				builder.method("POST", requestBody)
				builder.header("Content-Type", "application/json")
				val request = builder.build()
				Log.d("ApiService", "发起支付宝登录请求: ${request.url}")
				Log.d("ApiService", "支付宝登录请求参数")
				val client = ApiService.lazyClient.value as OkHttpClient
				// enqueue returns at once, and the response reaches the callback on an OkHttp
				// thread. This path does not dismiss the progress dialog.
				client.newCall(request).enqueue(callback)
				} catch (e: Exception) {
				Log.e("ApiService", "创建支付宝登录请求失败: ${e.message}", e)
				// The fallback request is built only to get a Call object. It is never executed,
				// and onFailure is called directly so that build errors reach the same callback as
				// network errors.
				val client = ApiService.lazyClient.value as OkHttpClient
				val fallbackBuilder = RequestBuilder(3)
				fallbackBuilder.url(ApiService.baseUrl + "/alilogin")
				val fallbackRequest = fallbackBuilder.build()
				val call = client.newCall(fallbackRequest)
				callback.onFailure(call, IOException("创建支付宝登录请求失败: ${e.message}"))
				}
				} else {
				// Every path that does not send a request dismisses the dialog before it reports
				// the error.
				progressBar.dismiss() // 隐藏进度框
				Log.e("AlipayLoginManager", "无法从授权结果中提取auth_code")
				seekBarActivity.showError("授权结果解析失败")
				}
				} else {
				progressBar.dismiss() // 隐藏进度框
				Log.e("AlipayLoginManager", "授权结果为空")
				seekBarActivity.showError("授权结果为空")
				}
				}
				"4000" -> {
				progressBar.dismiss() // 隐藏进度框
				Log.w("AlipayLoginManager", "支付宝授权失败")
				seekBarActivity.showError("支付宝授权失败")
				}
				"6001" -> {
				progressBar.dismiss() // 隐藏进度框
				Log.w("AlipayLoginManager", "用户取消支付宝授权")
				// On cancellation no error is shown. Instead MainActivityTask runs on the UI
				// thread of the holder's activity, which must be a MainActivity.
				val mainActivity = seekBarActivity.activity as MainActivity
				mainActivity.runOnUiThread(MainActivityTask(mainActivity, 3))
				}
				"6002" -> {
				progressBar.dismiss() // 隐藏进度框
				Log.w("AlipayLoginManager", "网络连接出错")
				seekBarActivity.showError("网络连接出错")
				}
				else -> {
				progressBar.dismiss() // 隐藏进度框
				Log.w("AlipayLoginManager", "支付宝授权其他错误: $resultStatus")
				seekBarActivity.showError("授权失败: $resultStatus")
				}
				}
			}
		}
	}
}
