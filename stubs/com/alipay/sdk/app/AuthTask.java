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
    private static volatile String lastAuthInfo;

    public AuthTask(Activity activity) {
    }

    /**
     * Asks the user to authorise with the signed auth-info string; blocks until answered, so it is
     * called off the UI thread. Returns resultStatus, result and memo.
     */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        if (authInfo == null || authInfo.isEmpty()) {
            throw new IllegalArgumentException("authInfo is empty");
        }
        lastAuthInfo = authInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextStatus);
        result.put("result", resultFor(authInfo));
        result.put("memo", nextMemo);
        return result;
    }

    /** Test hook: the answer of the following authV2 calls. */
    public static void setResult(String resultStatus, String result, String memo) {
        nextStatus = resultStatus;
        nextResult = result;
        nextMemo = memo;
    }

    /**
     * Test hook: the user agrees and Alipay hands back [authCode]; the result string carries the
     * app_id of the auth info it was asked with, as Alipay's does.
     */
    public static void approveWithAuthCode(String authCode) {
        setResult("9000", "success=true&result_code=200&app_id={app_id}&auth_code=" + authCode
                + "&scope=kuaijie", "");
    }

    /** Test hook: back to the default answer (the user cancels). */
    public static void reset() {
        setResult("6001", "", "用户取消");
        lastAuthInfo = null;
    }

    /**
     * The SDK's hook that closes a task's loading view (under its shortened name). This stand-in
     * shows no loading view, so there is nothing to close.
     */
    public static void a(AuthTask task) {
    }

    /** The auth-info string of the last authV2 call, or null. */
    public static String getLastAuthInfo() {
        return lastAuthInfo;
    }

    private static String resultFor(String authInfo) {
        String result = nextResult;
        if (!result.contains("{app_id}")) {
            return result;
        }
        String appId = "";
        for (String param : authInfo.split("&")) {
            if (param.startsWith("app_id=")) {
                appId = param.substring("app_id=".length());
            }
        }
        return result.replace("{app_id}", appId);
    }
}
