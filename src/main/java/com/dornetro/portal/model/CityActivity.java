/*
 * Mutable holder for one city activity entry: image and avatar URLs, a title, a sign-up count, a
 * price, a date and a link. Every value is passed to the single constructor, and each can later be
 * replaced through its setter.
 */
package com.dornetro.portal.model;

public class CityActivity {
    /**
     * Takes seven values in field order. signNum is the only non-string argument, so mixing up the
     * string arguments still compiles.
     */
    public CityActivity(String activityImgUrl, String userAvatarUrl, String title, int signNum, String price, String activityDate, String link) {
        this.activityImgUrl = activityImgUrl;
        this.userAvatarUrl = userAvatarUrl;
        this.title = title;
        this.signNum = signNum;
        this.price = price;
        this.activityDate = activityDate;
        this.link = link;
    }

    private String activityImgUrl;

    private String userAvatarUrl;
    private String title;
    /**
     * The only numeric field; nothing here stops it from going negative.
     */
    private int signNum;
    /**
     * Price and date are kept as text and are never parsed, so their format is whatever the caller
     * supplies.
     */
    private String price;
    private String activityDate;
    private String link;

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public String getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
