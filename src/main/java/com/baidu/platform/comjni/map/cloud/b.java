package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * The answer handler of a's requests: the answer is handled on the main thread.
 */
class b extends HttpClient.ProtoResultCallback {

    private final a a;

    b(a center) {
        a = center;
    }

    @Override
    public void onSuccess(String result) {
        if (a.a()) {
            a.f(result);
        } else {
            a.g.post(() -> a.f(result));
        }
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
    }
}
