/*
 * An empty marker type with no fields, so only its class carries meaning.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 取消系统文件选择
 * <p>
 */
public class EventOnCancelOpenFileChoose {

    public EventOnCancelOpenFileChoose() {
    }
}
