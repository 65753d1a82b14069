/*
 * Holds one yellow book entry as six strings set once in the constructor and returned as given by
 * the getters; nothing is checked or changed.
 */
package com.dornetro.portal.model;

/**
 * An entry of the local yellow book.
 */
public class YellowBook {
    private String title;
    /**
     * Kept apart from url; each getter returns its own field, so callers must pick the one they
     * need.
     */
    private String yellowBookShowUrl;
    private String type;
    private String address;
    private String phone;
    private String url;

    public YellowBook(String title, String yellowBookShowUrl, String type, String address, String phone, String url) {
        this.title = title;
        this.yellowBookShowUrl = yellowBookShowUrl;
        this.type = type;
        this.address = address;
        this.phone = phone;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
