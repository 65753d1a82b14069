package cn.calsaza.nativeui.common.event;

/**
 * How many are in the live chatroom now.
 */
public class EventOnUpdateLiveOnLine {

    private final int onLineNum;

    /**
     * A count of who is in now, so it can fall as well as rise.
     */
    public EventOnUpdateLiveOnLine(final int onLineNum) {
        this.onLineNum = onLineNum;
    }

    public int getOnLineNum() {
        return onLineNum;
    }
}
