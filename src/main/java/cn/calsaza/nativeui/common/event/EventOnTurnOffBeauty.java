package cn.calsaza.nativeui.common.event;

/**
 * The camera's beauty filter was turned off.
 */
public class EventOnTurnOffBeauty {
}
