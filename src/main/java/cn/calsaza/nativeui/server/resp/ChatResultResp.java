package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: The chat options of a user; state 100 means success.
 */
public class ChatResultResp {
    private int state;
    private ChatInfoResp info;

    public int getState() {
        return state;
    }

    public ChatInfoResp getInfo() {
        return info;
    }
}
