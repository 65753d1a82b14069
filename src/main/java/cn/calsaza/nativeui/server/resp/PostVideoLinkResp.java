package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: The playable address of a video page; state is "success" when one was found.
 */
public class PostVideoLinkResp {
    private String state;
    private String url;

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
