/*
 * Stand-in for android-gif-drawable's GifDrawable, whose GIF decoder is native code. It shows one
 * still picture (the drawable it wraps) and keeps the animation's state: running or stopped, and
 * the current frame of a fixed frame count (a seek past the end stops on the last frame).
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable implements Animatable {

    /** The frames every stand-in animation has. */
    public static final int FRAME_COUNT = 10;

    private final Drawable picture;
    private boolean running;
    private int currentFrame;

    public GifDrawable(Drawable picture) {
        this.picture = picture;
    }

    /**
     * This only sets the flag, so nothing ever advances currentFrame except seekToFrame; the
     * library's start schedules decoding and drawing of each frame.
     */
    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void seekToFrame(int frameIndex) {
        if (frameIndex < 0) {
            throw new IllegalArgumentException("frame " + frameIndex);
        }
        currentFrame = Math.min(frameIndex, FRAME_COUNT - 1);
    }

    public int getNumberOfFrames() {
        return FRAME_COUNT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        picture.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return picture.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return picture.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        picture.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        picture.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        picture.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return picture.getOpacity();
    }
}
