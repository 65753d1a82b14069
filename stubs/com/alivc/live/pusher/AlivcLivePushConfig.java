/*
 * Stand-in for the Alivc live pusher's configuration; the stand-in pusher encodes nothing, so it
 * keeps only what a run may look at.
 */
package com.alivc.live.pusher;

public class AlivcLivePushConfig {

    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    private AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    private boolean beautyOn;

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    public void setFps(AlivcFpsEnum fps) {
    }

    public void setEnableBitrateControl(boolean enable) {
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        this.previewOrientation = orientation;
    }

    public AlivcPreviewOrientationEnum getPreviewOrientation() {
        return previewOrientation;
    }

    public void setAudioProfile(AlivcAudioAACProfileEnum profile) {
    }

    public void setQualityMode(AlivcQualityModeEnum mode) {
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode mode) {
    }

    public void setBeautyOn(boolean beautyOn) {
        this.beautyOn = beautyOn;
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum level) {
    }

    public void setBeautyShortenFace(int value) {
    }

    public void setBeautyThinFace(int value) {
    }
}
