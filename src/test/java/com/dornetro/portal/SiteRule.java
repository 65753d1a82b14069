/*
 * Starts a local site server for one test and points the app's API singleton at its host over
 * http, then stops the server afterwards. A test passes an Answer as a callback and then calls
 * success() or failure(). Both block in await(), which keeps idling the Robolectric main looper so
 * that posted callbacks can run. useMap reads the server's own app config and stores it with a
 * chosen map type.
 */
package com.dornetro.portal;

import android.os.Looper;

import cn.calsaza.HNInitial;
import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;

import com.alibaba.fastjson.JSON;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

import site.SiteServer;

/**
 * Starts the stand-in site server and points the app at it, as the launcher does; await() runs
 * the main looper until a callback has answered.
 */
public class SiteRule extends ExternalResource {
    public SiteServer server;

    @Override
    protected void before() throws Throwable {
        server = SiteServer.start();
        HNInitial.getSingleton().setBaseIP(server.getHost());
        API.getInstance().setHttp(true);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Keeps the site's app config with the given map type, as the app keeps the config it reads. */
    public void useMap(String mapType) throws java.io.IOException {
        // Reads the server's appConfig.json directly, changes only the map type and stores the
        // result as the app's config. The stream is closed even if parsing throws.
        try (java.io.InputStream in = new java.net.URL(server.getBaseUrl() + "api/appConfig.json").openStream()) {
            AppConfigModel config = JSON.parseObject(in, AppConfigModel.class);
            config.setCurrentMapType(mapType);
            AccountUtils.updateAppConfigs(RuntimeEnvironment.getApplication(), config);
        }
    }

    /** Records the one answer of an HNCallback. */
    public static class Answer<T> implements HNCallback<T, HNError> {
        /**
         * Holds either the data or the HNError. done is volatile and is written after result, so
         * any reader that sees done as true also sees the stored value.
         */
        final AtomicReference<Object> result = new AtomicReference<>();
        private volatile boolean done;

        @Override
        public void onFail(HNError error) {
            result.set(error);
            done = true;
        }

        @Override
        public void onSuccess(T data) {
            result.set(data);
            done = true;
        }

        @SuppressWarnings("unchecked")
        public T success() {
            await(() -> done);
            if (result.get() instanceof HNError) {
                HNError error = (HNError) result.get();
                throw new AssertionError("onFail " + error.code() + " " + error.msg());
            }
            return (T) result.get();
        }

        public HNError failure() {
            await(() -> done);
            if (!(result.get() instanceof HNError)) {
                throw new AssertionError("expected onFail, got onSuccess " + result.get());
            }
            return (HNError) result.get();
        }
    }

    public interface Condition {
        boolean met();
    }

    public static void await(Condition condition) {
        // Gives up after 10 000 ms of wall time. Each pass idles the main looper so posted work
        // runs, then sleeps 5 ms so background threads can make progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and await returns before the condition is met.
                // success() or failure() then read whatever result holds at that moment.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
