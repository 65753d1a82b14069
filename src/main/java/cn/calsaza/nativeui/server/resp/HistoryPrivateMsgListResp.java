package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: A page of private messages between two users; state 100 means success.
 */
public class HistoryPrivateMsgListResp {
    private int state;
    private HistoryMsgInfoResp info;

    public int getState() {
        return state;
    }

    public HistoryMsgInfoResp getInfo() {
        return info;
    }
}
