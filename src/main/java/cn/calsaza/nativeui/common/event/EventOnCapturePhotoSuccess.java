/*
 * Holds one local photo path string. The constructor sets it, the getter reads it back, and there
 * is no setter.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 拍摄照片成功
 * <p>
 */
public class EventOnCapturePhotoSuccess {

    // 本地路径
    private String photoPath;

    public EventOnCapturePhotoSuccess(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
