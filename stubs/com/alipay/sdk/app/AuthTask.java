/*
 * Stand-in for Alipay's AuthTask (com.alipay.sdk.app), a sign-in service that is not rebuilt:
 * every authorisation answers cancel, resultStatus "6001".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancel");
        return result;
    }
}
