/*
 * Routes clicks on about-screen items to AboutActivity, with one listener class serving many views
 * through mode. Modes 0 to 3 and modes 4 to 6 trigger the same actions: privacy policy, user
 * agreement, QQ service and email service. They differ only in the debug log text, where 0 to 3
 * log a fallback label.
 */
package com.hy.video;

import android.util.Log;
import android.view.View;

public final class AboutClickListener implements View.OnClickListener {
    public final AboutActivity activity;
    public final int mode;

    public AboutClickListener(AboutActivity aboutActivity, int switchingField) {
        mode = switchingField;
        activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        AboutActivity aboutActivity = activity;
        switch (this.mode) {
            case 0:
                int i = AboutActivity.code;
                Log.d("AboutActivity", "点击隐私协议(fallback)");
                aboutActivity.showPrivacyPolicy();
                break;
            case 1:
                int i2 = AboutActivity.code;
                Log.d("AboutActivity", "点击用户协议(fallback)");
                aboutActivity.showUserAgreement();
                break;
            case 2:
                int i3 = AboutActivity.code;
                Log.d("AboutActivity", "点击QQ客服(fallback)");
                aboutActivity.openQqService();
                break;
            case 3:
                int i4 = AboutActivity.code;
                Log.d("AboutActivity", "点击邮箱客服(fallback)");
                aboutActivity.openEmailService();
                break;
            case 4:
                int i5 = AboutActivity.code;
                Log.d("AboutActivity", "点击隐私协议");
                aboutActivity.showPrivacyPolicy();
                break;
            case 5:
                int i6 = AboutActivity.code;
                Log.d("AboutActivity", "点击用户协议");
                aboutActivity.showUserAgreement();
                break;
            case 6:
                int i7 = AboutActivity.code;
                Log.d("AboutActivity", "点击QQ客服");
                aboutActivity.openQqService();
                break;
            // Default catches 7 and every other value, including negatives, so an unexpected mode
            // opens email service instead of failing.
            default:
                int i8 = AboutActivity.code;
                Log.d("AboutActivity", "点击邮箱客服");
                aboutActivity.openEmailService();
                break;
        }
    }
}
