package cn.calsaza.business.model;

/**
 * What a page sends to log in with Alipay: the signed auth string.
 */
public class AliLoginInfoModel {
    /**
     * This is null until set. The getter returns it unchanged, with no default.
     */
    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
