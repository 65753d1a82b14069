package cn.calsaza.nativeui.common.event;

/**
 * A short-video option dialog was closed.
 */
public class EventOnShortVideoDialogCancel {
}
