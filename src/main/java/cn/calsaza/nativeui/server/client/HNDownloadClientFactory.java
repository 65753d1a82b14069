/*
 * Sends the download call asynchronously through a Retrofit whose responses carry the progress
 * listener, then maps the result onto HNCallback. A successful response with a body goes to
 * onSuccess. The body is not read here, so progress reports arrive as the caller reads it.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.service.HNService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads a file (the new app version) and reports its progress to the listener as the body is
 * read.
 */
public class HNDownloadClientFactory extends BaseServerClient {
    private final HNService mHNService;

    public HNDownloadClientFactory(OnProgressListener listener) {
        mHNService = createRetrofit(listener).create(HNService.class);
    }

    public void downloadNewerApk(@NonNull String url, @NonNull HNCallback<ResponseBody, HNError> callback) {
        mHNService.downloadNewerApk(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx code or a missing body becomes a NoThrowError carrying the HTTP code
                // and message.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures and cancellations arrive here and are wrapped together with the
                // throwable.
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
