package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model: a published post; its status is "pay" when the post waits for a reward payment,
 * and its url is the page that shows it.
 */
public class PostResultResp {
    private int state;
    @SerializedName("info")
    private PostInfo postInfo;

    public int getState() {
        return state;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public static class PostInfo {
        private String status;
        private String url;

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
