/*
 * Stand-in for the Aliyun recorder's interface, with the members the short-video screen calls.
 */
package com.aliyun.recorder.supply;

import android.opengl.GLSurfaceView;

import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectFilter;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

public interface AliyunIRecorder {

    void setDisplayView(GLSurfaceView view);

    void setOnFrameCallback(OnFrameCallBack callback);

    void setOnTextureIdCallback(OnTextureIdCallBack callback);

    AliyunIClipManager getClipManager();

    void setMediaInfo(MediaInfo mediaInfo);

    int getCameraCount();

    void setCamera(CameraType cameraType);

    int switchCamera();

    void setLight(FlashType flashType);

    FlashType switchLight();

    void setGop(int gop);

    void setVideoBitrate(int bitrate);

    void setVideoQuality(VideoQuality quality);

    void setFocusMode(int mode);

    void needFaceTrackInternal(boolean need);

    void setRecordCallback(RecordCallback callback);

    void setBeautyStatus(boolean on);

    void setBeautyLevel(int level);

    void applyFilter(EffectFilter filter);

    void setRate(float rate);

    void setRotation(int rotation);

    void setOutputPath(String path);

    void startPreview();

    void stopPreview();

    void startRecording();

    void stopRecording();

    void cancelRecording();

    void finishRecording();

    void takePhoto(boolean needBitmap);

    void destroy();
}
