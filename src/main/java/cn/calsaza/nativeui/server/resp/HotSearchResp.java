package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One hot search keyword and its result page.
 */
public class HotSearchResp {
    private String keyword;
    private String url;

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }
}
