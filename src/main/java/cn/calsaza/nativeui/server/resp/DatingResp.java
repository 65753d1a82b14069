package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One dating member shown on the home page: the avatar and the member's page.
 */
public class DatingResp {
    private String userAvatarUrl;
    private String link;

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getLink() {
        return link;
    }
}
