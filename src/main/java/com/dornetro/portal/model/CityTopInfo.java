/*
 * Holds one headline as given at construction: its title, type, topShowUrl text and url, each
 * returned unchanged by its getter, with nothing checked or changed.
 */
package com.dornetro.portal.model;

/**
 * A city headline of the home top flipper.
 */
public class CityTopInfo {
    private String title;
    private String type;
    private String topShowUrl;
    private String url;

    public CityTopInfo(String title, String type, String topShowUrl, String url) {
        this.title = title;
        this.type = type;
        this.topShowUrl = topShowUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTopShowUrl() {
        return topShowUrl;
    }

    public String getUrl() {
        return url;
    }
}
