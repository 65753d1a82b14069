package cn.calsaza.nativeui.common.event;

/**
 * The network came back.
 */
public class EventOnConnectNetWork {
}
