package cn.calsaza.nativeui.common.event;

/**
 * The live stream reached its time limit.
 */
public class EventOnLiveTimeTop {
}
