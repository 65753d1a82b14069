package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson model: one page of private messages between two users, oldest first.
 */
public class HistoryMsgInfoResp {
    private List<Msg> list;

    public List<Msg> getList() {
        return list;
    }

    /**
     * One message: who sent it to whom, when (date, as sent), its type ("text", "image" or
     * "audio"), the text, and for a picture or voice the file's address and the voice's length.
     */
    public static class Msg {
        private int from;
        private int to;
        private String type;
        private String msg;
        private String url;
        private int duration;
        private String date;

        public int getFrom() {
            return from;
        }

        public String getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }

        public String getDate() {
            return date;
        }
    }
}
