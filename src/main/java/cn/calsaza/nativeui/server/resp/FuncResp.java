package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model: one function (module) of the site: its name, icon, page, search page and module
 * code, which the home pages match against their sections.
 */
public class FuncResp {
    private String name;
    @SerializedName("icon")
    private String iconUrl;
    private String url;
    @SerializedName("search")
    private String searchUrl;
    private String code;

    public FuncResp(String name, String iconUrl, String url) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getCode() {
        return code;
    }
}
