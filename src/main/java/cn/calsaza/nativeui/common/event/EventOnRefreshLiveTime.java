package cn.calsaza.nativeui.common.event;

/**
 * The time the stream has been live, in seconds.
 */
public class EventOnRefreshLiveTime {

    private final long inLiveTime;

    /**
     * Elapsed seconds; for display, 3725 becomes 1:02:05.
     */
    public EventOnRefreshLiveTime(final long inLiveTime) {
        this.inLiveTime = inLiveTime;
    }

    public long getInLiveTime() {
        return inLiveTime;
    }
}
