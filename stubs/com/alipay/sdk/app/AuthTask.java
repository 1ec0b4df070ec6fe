// Stand-in for the Alipay SDK's AuthTask (sign-in service that can't be had here). It opens no
// Alipay app: it answers as a user who cancels (resultStatus 6001) unless a test's own call sets
// another answer with setResult / approveWithAuthCode.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static volatile String nextStatus = "6001";
    private static volatile String nextResult = "";
    private static volatile String nextMemo = "用户取消";

    public AuthTask(Activity activity) {
    }

    /**
     * Asks the user to authorise with the signed auth-info string; blocks until answered, so it is
     * called off the UI thread. Returns resultStatus, result and memo.
     */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        // Unlike the SDK, nothing blocks and no Alipay screen opens: authInfo and isShowLoading
        // are ignored, and the answer is the last one set, or the cancel answer by default.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextStatus);
        result.put("result", nextResult);
        result.put("memo", nextMemo);
        return result;
    }

    /** Test hook: the answer of the following authV2 calls. */
    public static void setResult(String resultStatus, String result, String memo) {
        nextStatus = resultStatus;
        nextResult = result;
        nextMemo = memo;
    }

    /** Test hook: the user agrees and Alipay hands back [authCode]. */
    public static void approveWithAuthCode(String authCode) {
        setResult("9000", "success=true&result_code=200&auth_code=" + authCode + "&scope=kuaijie", "");
    }

    /** Test hook: back to the default answer (the user cancels). */
    public static void reset() {
        setResult("6001", "", "用户取消");
    }

    /**
     * The SDK's hook that closes a task's loading view (under its short name). This stand-in
     * shows no loading view, so there is nothing to close.
     */
    public static void a(AuthTask task) {
    }
}
