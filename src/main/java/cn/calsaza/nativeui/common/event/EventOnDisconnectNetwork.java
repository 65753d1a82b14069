package cn.calsaza.nativeui.common.event;

/**
 * The network was lost.
 */
public class EventOnDisconnectNetwork {
}
