/*
 * Stand-in for the Aliyun short-video SDK's MediaInfo: the size of the recorded video.
 */
package com.aliyun.struct.recorder;

public class MediaInfo {

    private int videoWidth;
    private int videoHeight;

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
