/*
 * Stand-in for the Alivc live pusher's state listener.
 */
package com.alivc.live.pusher;

public interface AlivcLivePushInfoListener {

    void onPreviewStarted(AlivcLivePusher pusher);

    void onPreviewStoped(AlivcLivePusher pusher);

    void onPushStarted(AlivcLivePusher pusher);

    void onPushPauesed(AlivcLivePusher pusher);

    void onPushResumed(AlivcLivePusher pusher);

    void onPushStoped(AlivcLivePusher pusher);

    void onPushRestarted(AlivcLivePusher pusher);

    void onFirstFramePreviewed(AlivcLivePusher pusher);

    void onFirstAVFramePushed(AlivcLivePusher pusher);

    void onAdjustBitRate(AlivcLivePusher pusher, int current, int target);

    void onAdjustFps(AlivcLivePusher pusher, int current, int target);

    void onDropFrame(AlivcLivePusher pusher, int before, int after);
}
