/*
 * Stand-in for the Baidu SDK's HttpClient: the key authorisation token and the phone info a
 * request carries. Key authorisation is a licence service: the stand-in never grants a token.
 */
package com.baidu.mapapi.http;

import android.os.Build;

public class HttpClient {

    public enum HttpStateError {
        NETWORK_ERROR, SERVER_ERROR
    }

    public static String getAuthToken() {
        return null;
    }

    public static String getPhoneInfo() {
        return "&os=android&sv=" + Build.VERSION.SDK_INT;
    }

    public abstract static class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }
}
