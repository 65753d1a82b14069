/*
 * Singleton whose package-private methods build OkHttp interceptors: one that adds a fixed
 * User-Agent to each request, one that logs full request and response traffic, and one that wraps
 * response bodies to report download progress.
 */
package cn.calsaza.nativeui.server;

import android.support.annotation.Nullable;
import android.util.Log;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.body.DownloadProgressResponseBody;
import cn.calsaza.nativeui.server.body.OnProgressListener;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HNInterceptorFactory {
    private static HNInterceptorFactory interceptorFactory;

    private HNInterceptorFactory() {
    }

    public static HNInterceptorFactory getInstance() {
        if (interceptorFactory == null) {
            synchronized (HNInterceptorFactory.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (interceptorFactory == null) {
                    interceptorFactory = new HNInterceptorFactory();
                }
            }
        }
        return interceptorFactory;
    }

    Interceptor getHNHeaderInterceptor() {
        return chain -> {
            Request originalReq = chain.request();
            // addHeader appends, so a User-Agent already on the request is kept alongside this
            // one.
            Request.Builder requestBuilder = originalReq.newBuilder()
                    .addHeader("User-Agent", "HuoNiao/1.0.8(android)"); // 添加User-Agent
            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
    }

    HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> {
            Log.e("BaseServerClient", message);
        });
        // BODY level logs headers and full bodies, each line at error level under one tag.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    Interceptor getDownloadProgressInterceptor(@Nullable OnProgressListener listener) {
        return chain -> {
            Response originalResponse = chain.proceed(chain.request());
            DownloadProgressResponseBody responseBody = new DownloadProgressResponseBody(
                    originalResponse.body(),
                    (totalLength, totalSize, done) -> {
                        // For example, 512 read of 2048 gives progress 25.
                        Logger.i("totalLength=" + totalLength
                                + " progress=" + 100 * totalLength / totalSize);
                        // The listener may be null, and then progress is only logged.
                        if (null != listener)  listener.onProgress(totalLength, totalSize, done);
                    });
            return originalResponse.newBuilder().body(responseBody).build();
        };
    }
}
