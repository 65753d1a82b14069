/*
 * Holds one mutable video path string. The constructor sets it and the setter can replace it
 * later, so the getter returns whichever value was written last.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 上传本人视频
 * <p>
 */
public class EventOnUploadDatingAuthVideo {

    private String datingAuthVideoPath;

    public EventOnUploadDatingAuthVideo(String datingAuthVideoPath) {
        this.datingAuthVideoPath = datingAuthVideoPath;
    }

    public String getDatingAuthVideoPath() {
        return datingAuthVideoPath;
    }

    public void setDatingAuthVideoPath(String datingAuthVideoPath) {
        this.datingAuthVideoPath = datingAuthVideoPath;
    }
}
