/*
 * Immutable carrier for a chosen local video; the constructor stores both values as given and the
 * getters return them unchanged.
 */
package cn.calsaza.nativeui.common.event;

import android.graphics.Bitmap;

/**
 * A local video was chosen: its path and first frame.
 */
public class EventOnChooseNativeVideoOK {

    private final String videoPath;
    /**
     * Held by reference, not copied, so every receiver shares one Bitmap.
     */
    private final Bitmap videoImage;

    public EventOnChooseNativeVideoOK(final String videoPath, final Bitmap videoImage) {
        this.videoPath = videoPath;
        this.videoImage = videoImage;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Bitmap getVideoImage() {
        return videoImage;
    }
}
