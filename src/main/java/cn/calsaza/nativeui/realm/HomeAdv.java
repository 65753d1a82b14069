/*
 * Realm-persisted advertisement entry pairing an image address with a link target.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class HomeAdv extends RealmObject {

    private String advUrl;
    private String link;

    /**
     * Realm needs a public no-argument constructor to create managed instances; both fields stay
     * null here.
     */
    public HomeAdv() {
    }

    public HomeAdv(String advUrl, String link) {
        this.advUrl = advUrl;
        this.link = link;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
