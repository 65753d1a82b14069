/*
 * Holds one second-hand house listing as given to its constructor, with a getter for each field
 * and no setters.
 */
package com.dornetro.portal.model;

/**
 * A second-hand house of the home page.
 */
public class EstateResoldInfo {
    private String title;
    private String resoldShowUrl;
    /**
     * Area and room are kept as text, so any unit or layout wording passes through as given.
     */
    private String area;
    private String room;
    /**
     * Both prices are floats and are not checked against area; the average is stored as given
     * rather than computed from total and area.
     */
    private float totalPrice;
    private float averagePrice;
    private String community;
    /**
     * Whether the listing has a full view and a video; each is false unless set true at
     * construction.
     */
    private boolean fullView;
    private boolean video;
    private String url;

    public EstateResoldInfo(String title, String resoldShowUrl, String area, String room, float totalPrice, float averagePrice, String community, boolean fullView, boolean video, String url) {
        this.title = title;
        this.resoldShowUrl = resoldShowUrl;
        this.area = area;
        this.room = room;
        this.totalPrice = totalPrice;
        this.averagePrice = averagePrice;
        this.community = community;
        this.fullView = fullView;
        this.video = video;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getResoldShowUrl() {
        return resoldShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getRoom() {
        return room;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public float getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    public boolean isFullView() {
        return fullView;
    }

    public boolean isVideo() {
        return video;
    }

    public String getUrl() {
        return url;
    }
}
