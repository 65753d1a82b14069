package com.dornetro.portal.model;

/**
 * A kind of local news and the page that lists it.
 */
public class LifeNewsType {
    private String type;
    private String url;

    /**
     * Both values are Strings, and their order matters.
     */
    public LifeNewsType(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
