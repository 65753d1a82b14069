/*
 * Immutable carrier for a finished recording; both fields are fixed at construction, with no check
 * for null or an empty path.
 */
package cn.calsaza.nativeui.common.event;

import android.graphics.Bitmap;

/**
 * A video was recorded: its path and first frame.
 */
public class EventOnFinishVideo {

    private final String videoPath;
    /**
     * The same Bitmap object the poster passed in; nothing here copies it.
     */
    private final Bitmap videoImage;

    public EventOnFinishVideo(final String videoPath, final Bitmap videoImage) {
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
