/*
 * Handles clicks on the signature screen. Component 0 asks the activity to refresh the signature.
 * Component 1 copies the signature text to the clipboard. Any other id returns to MainActivity.
 */
package com.hy.video

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import app.compat2.ToastSettings

/**
 * 应用签名MD5查看页面组件的点击事件监听器
 */
class AppSignatureClickListener(val activity: AppSignatureActivity, val componentId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (componentId) {
            0 -> { // 刷新按钮点击
                activity.refreshSignature()
            }
            1 -> { // 复制按钮点击
                val signatureText = activity.editTextSignature.text.toString()
                // Empty text skips the clipboard. Both branches still load
                // ToastSettings.preferences once, lazily, from the toast_settings file, where mode
                // 0 is MODE_PRIVATE.
                if (signatureText.length > 0) {
                    // 复制到剪贴板
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("App MD5 Signature", signatureText)
                    clipboard.setPrimaryClip(clip)

                    // 加载提示设置
                    if (ToastSettings.preferences == null) {
                        ToastSettings.preferences = activity.getSharedPreferences("toast_settings", 0)
                    }
                } else {
                    // 加载提示设置
                    if (ToastSettings.preferences == null) {
                        ToastSettings.preferences = activity.getSharedPreferences("toast_settings", 0)
                    }
                }
            }
            else -> { // 返回按钮点击
                // Starts MainActivity explicitly and then finishes this screen, so the user does
                // not come back to it through the back stack.
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
        }
    }
}
