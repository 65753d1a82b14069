package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: how many are in a live stream's chatroom now; state 100 means success.
 */
public class LiveOnlineResp {
    private int state;
    private Info info;

    public int getState() {
        return state;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private int onLineNum;

        public int getOnLineNum() {
            return onLineNum;
        }
    }
}
