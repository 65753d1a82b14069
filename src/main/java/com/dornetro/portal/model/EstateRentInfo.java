/*
 * Mutable holder for one rental estate listing: title, image URL, a numeric unit price, and text
 * fields for area, rent type, room, distance, community and link. It is filled either through
 * setters after the empty constructor or by the nine-argument constructor. Apart from the float
 * price, every value is text that the class stores and returns unchanged.
 */
package com.dornetro.portal.model;

public class EstateRentInfo {
    public EstateRentInfo() {
        super();
    }

    /**
     * Argument order puts the float unitPrice third, between two strings. The remaining string
     * parameters can be swapped without a compile error.
     */
    public EstateRentInfo(String title, String estateShowUrl, float unitPrice, String area, String rentType, String room, String distance, String community, String url) {
        this.title = title;
        this.estateShowUrl = estateShowUrl;
        this.unitPrice = unitPrice;
        this.area = area;
        this.rentType = rentType;
        this.room = room;
        this.distance = distance;
        this.community = community;
        this.url = url;
    }

    private String title;
    private String estateShowUrl;
    /**
     * Stored as a float; rounding and display formatting are left to the caller.
     */
    private float unitPrice;
    private String area;
    /**
     * These text fields are never parsed or checked, so blank or null values pass straight through
     * to the getters.
     */
    private String rentType;
    private String room;
    private String distance;
    private String community;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEstateShowUrl() {
        return estateShowUrl;
    }

    public void setEstateShowUrl(String estateShowUrl) {
        this.estateShowUrl = estateShowUrl;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
