/*
 * Describes one bottom navigation tab as parsed by Gson: its name, two icon addresses for the
 * unselected and selected states, the page it opens and whether login is required. The JSON keys
 * icon, icon_h, url and login are mapped onto the longer field names, and the constructor is only
 * for building a tab by hand.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

public class BottomNavigationResp {
    //图标名称
    private String name;
    //正常状态图标地址
    @SerializedName("icon")
    private String unselectedImageUrl;
    //点击状态图标地址
    @SerializedName("icon_h")
    private String selectedImageUrl;
    //页面地址
    @SerializedName("url")
    private String pageUrl;
    //是否需要登录 0-不需要 1-需要
    @SerializedName("login")
    private int loginState;

    public BottomNavigationResp(String name, String unselectedImageUrl, String selectedImageUrl, String pageUrl) {
        this.name = name;
        this.unselectedImageUrl = unselectedImageUrl;
        this.selectedImageUrl = selectedImageUrl;
        this.pageUrl = pageUrl;
    }

    /**
     * Only the exact value 1 means login is required; 0 and any other number, including the
     * default 0 when the key is absent, read as not required.
     */
    public boolean isNeedLogin() {
        return loginState == 1;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public void setUnselectedImageUrl(String unselectedImageUrl) {
        this.unselectedImageUrl = unselectedImageUrl;
    }

    public String getUnselectedImageUrl() {
        return unselectedImageUrl;
    }
}
