/*
 * Passes BiometricPrompt outcomes to MainActivity's lambdas: success calls onSuccess, any error
 * calls onFailure, and an unrecognised attempt only logs while the prompt stays open.
 */
package com.hy.video

import android.content.Context
import android.util.Log
import androidx.biometric.BiometricPrompt
import app.compat2.ToastSettings

/**
 * 指纹验证回调处理类
 */
class FingerprintAuthCallback(
    val onSuccess: () -> Any?,
    val onFailure: () -> Any?,
    val activity: MainActivity
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        Log.d("FingerprintUtils", "指纹验证成功")
        onSuccess.invoke()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        Log.d("FingerprintUtils", "指纹验证错误: code=$errorCode, message=$errString")
        // User cancel and the negative button skip preference setup, but onFailure still runs for
        // them.
        if (errorCode != BiometricPrompt.ERROR_USER_CANCELED && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            if (ToastSettings.preferences == null) {
                ToastSettings.preferences = activity.getSharedPreferences("toast_settings", Context.MODE_PRIVATE)
            }
        }
        onFailure.invoke()
    }

    override fun onAuthenticationFailed() {
        Log.d("FingerprintUtils", "指纹验证失败")
    }
}
