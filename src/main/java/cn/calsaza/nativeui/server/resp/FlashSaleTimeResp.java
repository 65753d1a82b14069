package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: The server's time and the start of the next flash sale, in seconds.
 */
public class FlashSaleTimeResp {
    private long currentTime;
    private long nextFlashTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public long getNextFlashTime() {
        return nextFlashTime;
    }
}
