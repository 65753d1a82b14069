/*
 * Stand-in for the Aliyun recorder's preview frame callback.
 */
package com.qu.preview.callback;

import android.hardware.Camera;

import java.util.List;

@SuppressWarnings("deprecation")
public interface OnFrameCallBack {

    void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo info);

    Camera.Size onChoosePreviewSize(List<Camera.Size> supportedSizes, Camera.Size preferredPreviewSizeForVideo);

    void openFailed();
}
