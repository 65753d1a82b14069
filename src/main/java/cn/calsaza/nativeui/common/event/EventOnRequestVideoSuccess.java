/*
 * Wraps a list of Album items in a final field. The getter returns the same list reference the
 * constructor received, so every holder shares that list.
 */
package cn.calsaza.nativeui.common.event;

import cn.calsaza.nativeui.post.video.Album;

import java.util.List;

/**
 * 选择相册视频列表成功
 * <p>
 */
public class EventOnRequestVideoSuccess {

    private final List<Album> videoList;

    public EventOnRequestVideoSuccess(final List<Album> videoList) {
        this.videoList = videoList;
    }

    public List<Album> getVideoList() {
        return videoList;
    }
}
