/*
 * Carries one short-term job listing as five strings fixed at construction and read back through
 * getters, with no validation or formatting.
 */
package com.dornetro.portal.model;

/**
 * A short-term job offered or asked for.
 */
public class ShortJobInfo {
    private String title;
    private String contact;
    private String phone;
    /**
     * Stored as the text passed in; nothing here parses or orders it as a date.
     */
    private String publishDate;
    private String url;

    public ShortJobInfo(String title, String contact, String phone, String publishDate, String url) {
        this.title = title;
        this.contact = contact;
        this.phone = phone;
        this.publishDate = publishDate;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }
}
