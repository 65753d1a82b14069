/*
 * Stand-in for UMeng's UMShareAPI (com.umeng.socialize), a sign-in service that is not rebuilt:
 * no platform app exists here, so every sign-in answers cancel, unless a test's own call has set
 * the answer with answerNextSignIn. Removing a sign-in answers complete.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> nextSignIn;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests only: the next sign-in completes with this user data. */
    public static void answerNextSignIn(Map<String, String> userData) {
        nextSignIn = userData;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> answer = nextSignIn;
        nextSignIn = null;
        if (answer == null) {
            listener.onCancel(platform, 2);
        } else {
            listener.onComplete(platform, 1, answer);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, 1, null);
    }

    /**
     * Does nothing in this stub, while UMeng's SDK hands the result on to the platform's sign-in
     * that is waiting for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
