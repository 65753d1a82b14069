/*
 * Holds one career news item as set at construction; there are no setters, so an item does not
 * change once built.
 */
package com.dornetro.portal.model;

/**
 * A career news item of the home page.
 */
public class CareerNews {
    private String title;
    private String newsShowUrl;
    private String type;
    private String publishDate;
    /**
     * The view count is the only numeric field.
     */
    private int viewNum;
    private String url;

    /**
     * Arguments are kept as given, with no check for null or empty values.
     */
    public CareerNews(String title, String newsShowUrl, String type, String publishDate, int viewNum, String url) {
        this.title = title;
        this.newsShowUrl = newsShowUrl;
        this.type = type;
        this.publishDate = publishDate;
        this.viewNum = viewNum;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getUrl() {
        return url;
    }
}
