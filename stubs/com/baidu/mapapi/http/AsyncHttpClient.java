/*
 * Stand-in for the Baidu SDK's AsyncHttpClient: a real HTTP GET on a background thread; the
 * answer's text goes to the callback on that thread.
 */
package com.baidu.mapapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AsyncHttpClient {

    public void get(String url, HttpClient.ProtoResultCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.onFailed(HttpClient.HttpStateError.SERVER_ERROR);
                    return;
                }
                try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                    callback.onSuccess(new String(out.toByteArray(), StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                callback.onFailed(HttpClient.HttpStateError.NETWORK_ERROR);
            }
        }, "baidu-http").start();
    }
}
