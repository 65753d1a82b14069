package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * The answer handler of a's requests: the answer is handled on the main thread.
 */
class b extends HttpClient.ProtoResultCallback {

    private final a center;

    b(a center) {
        this.center = center;
    }

    @Override
    public void onSuccess(String result) {
        // On the main thread already, the answer is handled at once instead of being posted.
        if (center.isMainThread()) {
            center.handleResponse(result);
        } else {
            center.mainHandler.post(() -> center.handleResponse(result));
        }
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
    }
}
