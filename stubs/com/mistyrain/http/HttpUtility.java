/*
 * Stand-in for the mistyrain http client (com.mistyrain.http), which is not served: real HTTP
 * through OkHttp. GET puts the parameters in the query, POST sends them as a form; the body of a
 * successful response goes to the callback on the main thread.
 */
package com.mistyrain.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mistyrain.http.callback.StringCallback;
import com.mistyrain.http.config.HttpMethod;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtility {
    private static final HttpUtility INSTANCE = new HttpUtility();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUtility() {
    }

    public static HttpUtility getInstance() {
        return INSTANCE;
    }

    public void execute(HttpMethod method, String url, Map<String, String> params, final StringCallback callback) {
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.GET) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("Not an http(s) address: " + url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(urlBuilder.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder.url(url).post(form.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("HttpUtility", "request failed: " + call.request().url(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        Log.e("HttpUtility", "request failed: " + response.code() + " " + call.request().url());
                        return;
                    }
                    final String body = response.body().string();
                    mainHandler.post(() -> callback.onResponse(body));
                } finally {
                    response.close();
                }
            }
        });
    }
}
