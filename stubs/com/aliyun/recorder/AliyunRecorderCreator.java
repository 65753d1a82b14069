/*
 * Stand-in for the Aliyun short-video recorder (it drives the camera and the encoder, a device).
 * The recorder reports on the main looper what the short-video screen waits for: a photo
 * (onPictureBack with a plain picture), recording progress every 100 ms of recorded time
 * (onProgress), the end of a clip (onComplete, valid when it is 0.5 s or longer), the maximum
 * duration (onMaxDuration), and, before finishRecording returns as with the SDK, a short
 * placeholder MP4 file written to the output path (onFinish). getState() tells a run what the screen set: beauty, filter, flash,
 * camera and rate.
 */
package com.aliyun.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectFilter;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AliyunRecorderCreator {

    private static Recorder instance;

    public static AliyunIRecorder getRecorderInstance(Context context) {
        if (instance == null) {
            instance = new Recorder();
        }
        return instance;
    }

    public static void destroyRecorderInstance() {
        instance = null;
    }

    /** The recorder the screen holds, or null. */
    public static Recorder getState() {
        return instance;
    }

    public static final class Recorder implements AliyunIRecorder, AliyunIClipManager {
        private static final int TICK = 100;
        private static final int MIN_VALID_CLIP = 500;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Integer> parts = new ArrayList<>();
        private RecordCallback callback;
        private int maxDuration = Integer.MAX_VALUE;
        private int clipDuration;
        private boolean recording;
        private boolean previewing;
        private String outputPath;
        public CameraType camera;
        public FlashType light = FlashType.OFF;
        public boolean beautyOn;
        public int beautyLevel;
        public String filterPath;
        public float rate = 1f;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!recording) return;
                clipDuration += TICK;
                callback.onProgress(clipDuration);
                if (recording && getDuration() + clipDuration >= maxDuration) {
                    callback.onMaxDuration();
                    stopRecording();
                } else if (recording) {
                    handler.postDelayed(this, TICK);
                }
            }
        };

        public boolean isPreviewing() {
            return previewing;
        }

        @Override
        public void setDisplayView(GLSurfaceView view) {
        }

        @Override
        public void setOnFrameCallback(OnFrameCallBack frameCallBack) {
        }

        @Override
        public void setOnTextureIdCallback(OnTextureIdCallBack textureIdCallBack) {
        }

        @Override
        public AliyunIClipManager getClipManager() {
            return this;
        }

        @Override
        public void setMediaInfo(MediaInfo mediaInfo) {
        }

        @Override
        public int getCameraCount() {
            // A fixed count of two, whatever the device has, unlike the SDK, which reports the
            // cameras the device offers.
            return 2;
        }

        @Override
        public void setCamera(CameraType cameraType) {
            camera = cameraType;
        }

        @Override
        public int switchCamera() {
            camera = camera == CameraType.FRONT ? CameraType.BACK : CameraType.FRONT;
            return camera.ordinal();
        }

        @Override
        public void setLight(FlashType flashType) {
            light = flashType;
        }

        @Override
        public FlashType switchLight() {
            // Returns the mode set last and changes nothing, unlike the SDK, where this call moves
            // the flash to another mode and returns that mode.
            return light;
        }

        @Override
        public void setGop(int gop) {
        }

        @Override
        public void setVideoBitrate(int bitrate) {
        }

        @Override
        public void setVideoQuality(VideoQuality quality) {
        }

        @Override
        public void setFocusMode(int mode) {
        }

        @Override
        public void needFaceTrackInternal(boolean need) {
        }

        @Override
        public void setRecordCallback(RecordCallback recordCallback) {
            callback = recordCallback;
        }

        @Override
        public void setBeautyStatus(boolean on) {
            beautyOn = on;
        }

        @Override
        public void setBeautyLevel(int level) {
            beautyLevel = level;
        }

        @Override
        public void applyFilter(EffectFilter filter) {
            filterPath = filter.getPath();
        }

        @Override
        public void setRate(float recordRate) {
            rate = recordRate;
        }

        @Override
        public void setRotation(int rotation) {
        }

        @Override
        public void setOutputPath(String path) {
            outputPath = path;
        }

        @Override
        public void startPreview() {
            previewing = true;
        }

        @Override
        public void stopPreview() {
            previewing = false;
        }

        @Override
        public void startRecording() {
            if (recording) return;
            recording = true;
            clipDuration = 0;
            handler.postDelayed(tick, TICK);
        }

        @Override
        public void stopRecording() {
            if (!recording) return;
            recording = false;
            handler.removeCallbacks(tick);
            boolean valid = clipDuration >= MIN_VALID_CLIP;
            if (valid) {
                parts.add(clipDuration);
            }
            int duration = clipDuration;
            handler.post(() -> callback.onComplete(valid, duration));
        }

        @Override
        public void cancelRecording() {
            recording = false;
            handler.removeCallbacks(tick);
        }

        @Override
        public void finishRecording() {
            stopRecording();
            String path = outputPath;
            try {
                new File(path).getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(path)) {
                    // A file-type box: the start of an MP4 file, standing for the encoded clips.
                    out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'});
                }
                callback.onFinish(path);
            } catch (IOException e) {
                callback.onError(-1);
            }
        }

        @Override
        public void takePhoto(boolean needBitmap) {
            Bitmap photo = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(120, 160, 200));
            handler.post(() -> callback.onPictureBack(photo));
        }

        @Override
        public void destroy() {
            cancelRecording();
            previewing = false;
        }

        @Override
        public void setMinDuration(int minDuration) {
        }

        @Override
        public void setMaxDuration(int duration) {
            maxDuration = duration;
        }

        @Override
        public int getDuration() {
            int total = 0;
            for (int part : parts) total += part;
            return total;
        }

        @Override
        public int getPartCount() {
            return parts.size();
        }

        @Override
        public void deletePart() {
            if (!parts.isEmpty()) parts.remove(parts.size() - 1);
        }

        @Override
        public void deleteAllPart() {
            parts.clear();
        }
    }
}
