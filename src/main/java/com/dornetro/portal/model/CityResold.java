/*
 * Holds one second-hand listing as given to a constructor, with getters only; the six-argument
 * constructor is for lists without an address.
 */
package com.dornetro.portal.model;

/**
 * A second-hand item for sale; priceType 1 means the price is to be agreed. The address is
 * null when the list that shows it has none.
 */
public class CityResold {
    private String title;
    private String resoldItemShowUrl;
    /**
     * A float, so a price such as 1999.5 keeps its fraction.
     */
    private float price;
    /**
     * Read alongside price; this class gives no other value of priceType a special meaning.
     */
    private int priceType;
    private String publishDate;
    private String address;
    private String url;

    public CityResold(String title, String resoldItemShowUrl, float price, int priceType, String publishDate, String url) {
        // Delegates with a null address, so getAddress returns null for items built this way.
        this(title, resoldItemShowUrl, price, priceType, publishDate, null, url);
    }

    public CityResold(String title, String resoldItemShowUrl, float price, int priceType, String publishDate, String address, String url) {
        this.title = title;
        this.resoldItemShowUrl = resoldItemShowUrl;
        this.price = price;
        this.priceType = priceType;
        this.publishDate = publishDate;
        this.address = address;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getResoldItemShowUrl() {
        return resoldItemShowUrl;
    }

    public float getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
