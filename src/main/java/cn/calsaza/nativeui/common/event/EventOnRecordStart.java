/*
 * An empty marker type with no fields, so only its class carries meaning.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 开始录制动态
 * <p>
 */
public class EventOnRecordStart {

    public EventOnRecordStart() {
    }
}
