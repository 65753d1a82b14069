package cn.calsaza.nativeui.common.event;

/**
 * A voice recording ended: its length in seconds and its file.
 */
public class EventOnRecordFinish {

    private final int recordTime;
    private final String recordPath;

    /**
     * Length in whole seconds comes first, then the file path.
     */
    public EventOnRecordFinish(final int recordTime, final String recordPath) {
        this.recordTime = recordTime;
        this.recordPath = recordPath;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getRecordPath() {
        return recordPath;
    }
}
