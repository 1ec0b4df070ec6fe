/*
 * Saves a logged-in user from the server's JSON: four fields become the login state and the whole
 * object becomes the profile. optString gives an empty string for a missing key.
 */
package com.hy.video

import android.app.Activity
import app.util.AppUtils
import org.json.JSONObject

/**
 * Keeps the user the server returned after login: the login state and the whole profile.
 */
object UserStore {
    @JvmStatic
    fun saveUser(activity: Activity, user: JSONObject) {
        AppUtils.saveLoginState(
            activity,
            user.optString("username"),
            user.optString("token"),
            user.optString("user_id"),
            user.optString("phone")
        )
        AppUtils.saveUserProfile(activity, user)
    }
}
