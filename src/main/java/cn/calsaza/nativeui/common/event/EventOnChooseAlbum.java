/*
 * An empty marker type with no fields, so only its class carries meaning.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 选择系统相册
 * <p>
 */
public class EventOnChooseAlbum {

    public EventOnChooseAlbum() {
    }
}
