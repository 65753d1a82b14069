/*
 * Immutable carrier of one viewer count, stored as given with no check for negative values.
 */
package cn.calsaza.nativeui.common.event;

/**
 * How many have watched the stream.
 */
public class EventOnUpdateLiveViewers {

    private final int viewersNum;

    public EventOnUpdateLiveViewers(final int viewersNum) {
        this.viewersNum = viewersNum;
    }

    public int getViewersNum() {
        return viewersNum;
    }
}
