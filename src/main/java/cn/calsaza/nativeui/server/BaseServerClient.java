/*
 * Builds Retrofit instances that share one interceptor chain and the base URL read from API at
 * build time. Both protected variants end in the private builder. The progress variant first adds
 * a network interceptor, so responses reach it before the application interceptors.
 */
package cn.calsaza.nativeui.server;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.server.body.OnProgressListener;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The base of the Retrofit clients: the site's base URL (API), the Google Places host setting
 * (API.setMapsBaseUrl), the app's User-Agent and request logging, and Gson for the bodies.
 */
public class BaseServerClient {

    protected Retrofit createRetrofit() {
        return createRetrofit(new OkHttpClient.Builder());
    }

    /**
     * A Retrofit whose responses report their download progress to the listener.
     */
    protected Retrofit createRetrofit(OnProgressListener listener) {
        return createRetrofit(new OkHttpClient.Builder()
                .addNetworkInterceptor(HNInterceptorFactory.getInstance().getDownloadProgressInterceptor(listener)));
    }

    private Retrofit createRetrofit(OkHttpClient.Builder clientBuilder) {
        HNInterceptorFactory interceptors = HNInterceptorFactory.getInstance();
        OkHttpClient client = clientBuilder
                .addInterceptor(chain -> {
                    // The maps base URL is read on every request, so changes through API apply
                    // without rebuilding the client. A null or unparsable value leaves requests
                    // untouched.
                    HttpUrl maps = API.getInstance().getMapsBaseUrl() == null ? null : HttpUrl.parse(API.getInstance().getMapsBaseUrl());
                    HttpUrl url = chain.request().url();
                    if (maps == null || !"maps.googleapis.com".equals(url.host())) {
                        return chain.proceed(chain.request());
                    }
                    return chain.proceed(chain.request().newBuilder()
                            .url(url.newBuilder().scheme(maps.scheme()).host(maps.host()).port(maps.port()).build()).build());
                })
                .addInterceptor(interceptors.getHNHeaderInterceptor())
                .addInterceptor(interceptors.getHttpLoggingInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(API.getInstance().getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
