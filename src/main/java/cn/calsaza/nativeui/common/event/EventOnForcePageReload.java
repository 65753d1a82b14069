package cn.calsaza.nativeui.common.event;

/**
 * The page is to be loaded again from its address.
 */
public class EventOnForcePageReload {
}
