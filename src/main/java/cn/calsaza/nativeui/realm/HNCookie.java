package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * Realm-backed cookie string of the site, kept as one "k=v; " sequence.
 */
public class HNCookie extends RealmObject {

    /**
     * The whole cookie as one string, for example "a=1; b=2; ".
     */
    private String cookie;

    public HNCookie() {
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
