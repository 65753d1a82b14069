package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * Realm-backed search history entry: the keyword and the result page it opened.
 */
public class SearchRealm extends RealmObject {

    private String keyword;
    private String url;

    /**
     * Realm needs a public no-argument constructor.
     */
    public SearchRealm() {
    }

    public SearchRealm(String keyword, String url) {
        this.keyword = keyword;
        this.url = url;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }
}
