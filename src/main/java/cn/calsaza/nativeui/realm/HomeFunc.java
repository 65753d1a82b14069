package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * Realm-backed function icon of the home grid: its name, icon and the page it opens.
 */
public class HomeFunc extends RealmObject {

    private String funcName;
    private String funcUrl;
    private String funcIconUrl;

    /**
     * Realm needs a public no-argument constructor.
     */
    public HomeFunc() {
    }

    /**
     * Arguments come as name, icon URL, then page URL, unlike the field order.
     */
    public HomeFunc(String funcName, String funcIconUrl, String funcUrl) {
        this.funcName = funcName;
        this.funcIconUrl = funcIconUrl;
        this.funcUrl = funcUrl;
    }

    public String getFuncName() {
        return funcName;
    }

    public String getFuncUrl() {
        return funcUrl;
    }

    public String getFuncIconUrl() {
        return funcIconUrl;
    }
}
