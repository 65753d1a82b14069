/*
 * Stand-in for the Alivc live pusher (a camera and an encoder that push a stream): nothing is
 * captured, encoded or sent. It keeps the pusher's state and reports, on the main looper, what
 * the live screen waits for: preview started (with the hooks created), push started, paused,
 * resumed and stopped. getPushUrl() and the flash, camera and beauty fields tell a run what the
 * screen asked for.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class AlivcLivePusher {

    private static AlivcLivePusher last;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlivcLivePushStats status = AlivcLivePushStats.IDLE;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushCustomDetect customDetect;
    private AlivcLivePushCustomFilter customFilter;
    private String pushUrl;
    public boolean flashOn;
    public boolean frontCamera = true;
    public boolean beautyOn;

    public AlivcLivePusher() {
        last = this;
    }

    /** The pusher made last, for a run to look at. */
    public static AlivcLivePusher last() {
        return last;
    }

    public void init(Context context, AlivcLivePushConfig config) {
        if (config == null) throw new IllegalArgumentException("config");
        status = AlivcLivePushStats.INIT;
    }

    /**
     * The listener is dropped, so it never hears of an error here, unlike the SDK, which reports
     * system and SDK errors through it.
     */
    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    /**
     * The listener is dropped, so no poor-network, reconnect or connect-failure event ever reaches
     * it here, unlike the SDK.
     */
    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
    }

    public void setCustomDetect(AlivcLivePushCustomDetect detect) {
        customDetect = detect;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        customFilter = filter;
    }

    public AlivcLivePushStats getCurrentStatus() {
        return status;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public boolean isPushing() {
        return status == AlivcLivePushStats.PUSHED || status == AlivcLivePushStats.PAUSED;
    }

    public void startPreviewAysnc(SurfaceView view) {
        check(status == AlivcLivePushStats.INIT, "startPreview");
        status = AlivcLivePushStats.PREVIEWED;
        handler.post(() -> {
            if (customDetect != null) customDetect.customDetectCreate();
            if (customFilter != null) customFilter.customFilterCreate();
            if (infoListener != null) {
                infoListener.onPreviewStarted(this);
                infoListener.onFirstFramePreviewed(this);
            }
        });
    }

    public void startPushAysnc(String url) {
        check(status == AlivcLivePushStats.PREVIEWED, "startPush");
        pushUrl = url;
        status = AlivcLivePushStats.PUSHED;
        handler.post(() -> {
            if (infoListener != null) infoListener.onPushStarted(this);
        });
    }

    public void restartPushAync() {
        check(isPushing(), "restartPush");
        handler.post(() -> {
            if (infoListener != null) infoListener.onPushRestarted(this);
        });
    }

    public void pause() {
        check(status != AlivcLivePushStats.IDLE && status != AlivcLivePushStats.INIT, "pause");
        if (status == AlivcLivePushStats.PUSHED) {
            status = AlivcLivePushStats.PAUSED;
            handler.post(() -> {
                if (infoListener != null) infoListener.onPushPauesed(this);
            });
        }
    }

    public void resume() {
        check(status != AlivcLivePushStats.IDLE && status != AlivcLivePushStats.INIT, "resume");
        if (status == AlivcLivePushStats.PAUSED) {
            status = AlivcLivePushStats.PUSHED;
            handler.post(() -> {
                if (infoListener != null) infoListener.onPushResumed(this);
            });
        }
    }

    public void stopPush() {
        check(isPushing(), "stopPush");
        status = AlivcLivePushStats.PREVIEWED;
        handler.post(() -> {
            if (infoListener != null) infoListener.onPushStoped(this);
        });
    }

    public void destroy() {
        if (customDetect != null) customDetect.customDetectDestroy();
        if (customFilter != null) customFilter.customFilterDestroy();
        status = AlivcLivePushStats.IDLE;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setFlash(boolean on) {
        flashOn = on;
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void setBeautyOn(boolean on) {
        beautyOn = on;
    }

    public void setBeautyWhite(int value) {
    }

    public void setBeautyBuffing(int value) {
    }

    public void setBeautyRuddy(int value) {
    }

    public void setBeautySlimFace(int value) {
    }

    private static void check(boolean allowed, String call) {
        if (!allowed) throw new IllegalStateException(call + " is not allowed in this state");
    }
}
