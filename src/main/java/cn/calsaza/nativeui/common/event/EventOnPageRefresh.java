package cn.calsaza.nativeui.common.event;

/**
 * The page asked to be refreshed.
 */
public class EventOnPageRefresh {
}
