package cn.calsaza.nativeui.common.event;

/**
 * The post text became empty.
 */
public class EventOnPostEditIsEmpty {
}
