/*
 * Handles MainActivity results, with mode choosing their meaning. Mode 0 is a file pick: it plays
 * the chosen path and remembers its directory. Mode 1 only logs the return from the player. Any
 * other mode rechecks strong biometric availability, then either resumes verification or shows the
 * setup dialog.
 */
package com.hy.video

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.biometric.BiometricManager
import app.compat2.ToastSettings
import java.io.File

// 活动结果回调
class MainActivityResultHandler(val activity: MainActivity, val mode: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (mode == 0) {
            if (result.resultCode != Activity.RESULT_OK) return
            var data = result.data ?: return
            
            // There are two result shapes. With selected_file_path, the file's parent becomes
            // lastDirectory only if the file exists. Otherwise last_path and path are read
            // independently, so either one can update state without the other.
            if (data.hasExtra("selected_file_path")) {
                var filePath: String? = data.getStringExtra("selected_file_path")
                if (filePath != null) {
                    activity.playFile(filePath)
                    val file = File(filePath)
                    if (file.exists() && file.parent != null) {
                        activity.lastDirectory = file.parent!!
                    }
                } 
            } else {
                var lastPath: String? = data.getStringExtra("last_path")
                if (lastPath != null)
                    activity.lastDirectory = lastPath
                
                val filePath: String? = data.getStringExtra("path")
                if (filePath != null) 
                activity.playFile(filePath)
            }
         
        } else if (mode == 1) {
            Log.v("mpv", "returned from player")
        } //处理指纹设置结果
            else {
            try {
                val isAfterSetting = BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                
                // 只有返回值为0才表示指纹已配置并可用
                val hasFingerprint = isAfterSetting == BiometricManager.BIOMETRIC_SUCCESS
                
                Log.d("FingerprintUtils", "已设置指纹: $hasFingerprint (结果代码: $isAfterSetting)")
                
                // 判断用户是否完成了指纹设置
                if (hasFingerprint) {
                    // 用户完成了指纹设置
                    Log.d("mpv", "检测到用户已完成指纹设置，继续验证流程")
                    activity.startFingerprintVerification()
                } else {
                    // 用户未完成设置
                    Log.d("mpv", "检测到用户未完成指纹设置，显示提示弹窗")
                    activity.showFingerprintSetupDialog()
                }
            } catch (e: Exception) {
                Log.e("mpv", "处理指纹设置结果失败", e)
                
                // The switch is unchecked so it does not stay on after the biometric check throws.
                activity.binding.fingerprintSwitch.isChecked = false
                
                // 初始化提示设置
                if (ToastSettings.preferences == null) {
                    ToastSettings.preferences = activity.getSharedPreferences("toast_settings", Context.MODE_PRIVATE)
                }
            }
        }
    }
}
