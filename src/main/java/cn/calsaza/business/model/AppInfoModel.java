package cn.calsaza.business.model;

/**
 * What the running app knows of itself, shared by the screens and the bridge handlers: the push
 * token and status, whether this is the first run, whether the first page has loaded, the login
 * options and the platform's home address.
 */
public enum AppInfoModel {
    /**
     * Enum singleton: there is one shared instance with mutable public fields.
     */
    INSTANCE;

    /**
     * The token is empty, not null, until one is set.
     */
    public String pushToken = "";
    /** "on" or "off", as the page reads it. */
    public String pushStatus = "off";
    public boolean isFirstRun;
    public boolean isLoadFinish;
    public AppConfigModel.Login loginInfo;
    public String platformUrl = "";
}
