package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One city headline of the home top flipper.
 */
public class CityTopResp {
    private String title;
    private String type;
    private String topShowUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTopShowUrl() {
        return topShowUrl;
    }

    public String getUrl() {
        return url;
    }
}
