package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: An uploaded file: its address on the server (url) and the address to show (webUrl).
 */
public class UploadResp {
    private String state;
    private String url;
    private String webUrl;

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
