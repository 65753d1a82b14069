/*
 * Holds one Camera and at most one MediaRecorder for a capture screen. setPreview opens the camera
 * whenever the TextureView's surface exists and releases it when the surface is destroyed. record
 * hands the unlocked camera to a new recorder, pause and resume reuse that recorder, and
 * stopRecordSave finishes the file and locks the camera again. setTargetDir and setTargetName must
 * be set before the first record, which builds the file from them.
 */
package cn.calsaza.nativeui.post.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.TextureView;

import cn.calsaza.function.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Camera preview on a TextureView and video recording into one MP4 file: record starts or
 * resumes, stopCacheRecordSave pauses, stopRecordSave ends the file.
 */
@SuppressWarnings("deprecation")
public class MediaUtils {

    private static final String TAG = "MediaUtils";

    private File mTargetDir;
    private String mTargetName;
    private File mVideoFile;
    private TextureView mPreview;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private boolean mIsFrontCamera;
    private boolean mIsPaused;

    public void setTargetDir(File dir) {
        mTargetDir = dir;
    }

    public void setTargetName(String name) {
        mTargetName = name;
    }

    public File getVideoFile() {
        return mVideoFile;
    }

    /**
     * The preview starts as soon as the view's surface is there.
     */
    public void setPreview(TextureView preview) {
        mPreview = preview;
        if (preview.isAvailable()) {
            startPreview();
        }
        preview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releaseCamera();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void startPreview() {
        // Releasing first means only one camera is held when a second surface callback or a camera
        // switch reopens it.
        releaseCamera();
        try {
            mCamera = Camera.open(cameraId(mIsFrontCamera));
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG + ", camera preview failed: " + e);
        }
    }

    private static int cameraId(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            // The first camera with matching facing wins. With no match, id 0 is used, so on a
            // device with only a back camera a front request opens the back one.
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Starts recording, or resumes a paused recording.
     */
    public void record() {
        // While a recorder exists, only a paused one is acted on; calling record during a
        // recording does nothing.
        if (mRecorder != null) {
            if (mIsPaused) {
                mRecorder.resume();
                mIsPaused = false;
            }
            return;
        }
        mVideoFile = new File(mTargetDir, mTargetName);
        mTargetDir.mkdirs();
        mRecorder = new MediaRecorder();
        if (mCamera != null) {
            // MediaRecorder can use the camera only after unlock; stopRecordSave locks it again.
            mCamera.unlock();
            mRecorder.setCamera(mCamera);
        }
        // MediaRecorder needs its sources, then the format, then encoders and settings, then the
        // output file, then prepare and start. Any other order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoSize(640, 480);
        mRecorder.setVideoFrameRate(30);
        mRecorder.setVideoEncodingBitRate(2000000);
        // 270 for the front camera and 90 for the back, written as a rotation hint into the file.
        mRecorder.setOrientationHint(mIsFrontCamera ? 270 : 90);
        mRecorder.setOutputFile(mVideoFile.getPath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG + ", record failed: " + e);
        }
    }

    /**
     * Pauses the recording; what is recorded so far is kept for record to go on from.
     */
    public void stopCacheRecordSave() {
        if (mRecorder != null && !mIsPaused) {
            // MediaRecorder pause and resume need API 24.
            mRecorder.pause();
            mIsPaused = true;
        }
    }

    /**
     * Ends the recording, so the video file is complete.
     */
    public void stopRecordSave() {
        if (mRecorder == null) return;
        try {
            // stop throws when no valid data was recorded; the recorder is still released below.
            mRecorder.stop();
        } catch (RuntimeException e) {
            Logger.e(TAG + ", stop failed: " + e);
        }
        mRecorder.release();
        mRecorder = null;
        mIsPaused = false;
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    /**
     * The video's first frame, or null when it cannot be read.
     */
    public Bitmap getVideoImage() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Before the first record, mVideoFile is null. The resulting NullPointerException is a
            // RuntimeException, so it also yields null.
            retriever.setDataSource(mVideoFile.getPath());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void switchCamera(boolean front) {
        mIsFrontCamera = front;
        // Without an available surface, the new facing takes effect at the next
        // onSurfaceTextureAvailable.
        if (mPreview != null && mPreview.isAvailable()) {
            startPreview();
        }
    }

    public void operateFlashLight(boolean on) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void release() {
        // The recorder is finished before the camera it uses is released.
        stopRecordSave();
        releaseCamera();
    }
}
