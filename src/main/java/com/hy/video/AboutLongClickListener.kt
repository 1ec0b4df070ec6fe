/*
 * Handles long presses on the about screen's contact items. Component 0 sends feedback to the
 * qq_group_8 address with the message_email_subject subject. Any other id uses the myemail address
 * with the appemail subject. Both branches consume the event.
 */
package com.hy.video

import android.util.Log
import android.view.View

/**
 * 关于页面组件的长按事件监听器
 */
class AboutLongClickListener(val activity: AboutActivity, val componentId: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        when (componentId) {
            0 -> { // QQ客服长按
                Log.d("AboutActivity", "\u957f\u6309QQ\u5ba2\u670d")
                val feedbackEmail = activity.getString(R.string.qq_group_8)
                val subject = activity.getString(R.string.message_email_subject)
                activity.sendFeedback(feedbackEmail, subject)
                return true
            }
            else -> { // 邮箱客服长按
                Log.d("AboutActivity", "\u957f\u6309\u90ae\u7bb1\u5ba2\u670d")
                val feedbackEmail = activity.getString(R.string.myemail)
                val subject = activity.getString(R.string.appemail)
                activity.sendFeedback(feedbackEmail, subject)
                return true
            }
        }
    }
}
