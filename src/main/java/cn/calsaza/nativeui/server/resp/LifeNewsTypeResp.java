package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One kind of local news, with the page that lists it.
 */
public class LifeNewsTypeResp {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
