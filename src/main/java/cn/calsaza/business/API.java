package cn.calsaza.business;

import cn.calsaza.HNInitial;

/**
 * The site's addresses: the scheme (https unless the app config's index is plain http) and the
 * host from HNInitial's base IP, which ends with "/".
 */
public class API {
    /**
     * Built once at class load, so every caller shares this instance and its scheme setting.
     */
    private static final API INSTANCE = new API();

    private boolean http;
    private String mapsBaseUrl;

    private API() {
    }

    public static API getInstance() {
        return INSTANCE;
    }

    public void setHttp(boolean http) {
        this.http = http;
    }

    /**
     * The flag is false by default, so https is used until setHttp(true) is called.
     */
    public String getHttp() {
        return http ? "http://" : "https://";
    }

    public String getIP() {
        return HNInitial.getSingleton().getBaseIP();
    }

    public String getBaseUrl() {
        return getHttp() + getIP();
    }

    public String getAppConfig() {
        return getBaseUrl() + "api/appConfig.json";
    }

    /**
     * Sends the Google Places web service calls (maps.googleapis.com) to another server, such as
     * a stand-in on this machine; null keeps Google.
     */
    public void setMapsBaseUrl(String mapsBaseUrl) {
        this.mapsBaseUrl = mapsBaseUrl;
    }

    public String getMapsBaseUrl() {
        return mapsBaseUrl;
    }
}
