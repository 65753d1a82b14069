/*
 * Mutable holder for one business listing. It keeps a name, logo URL, address, distance, link URL,
 * phone, four display flags and an array of specials. Callers either fill it through setters after
 * the no-argument constructor, or pass every value at once to the full constructor. Distance is
 * kept as text, and nothing in the class parses or checks any value.
 */
package com.dornetro.portal.model;

public class BusinessInfo {
    public BusinessInfo() {
        super();
    }

    /**
     * Arguments are assigned in the order given: the six strings, then the four flags, then
     * specials. Swapping two boolean arguments at a call site still compiles but sets the wrong
     * flags.
     */
    public BusinessInfo(String businessName, String showLogoUrl, String address, String distance, String url, String phone, boolean isShowFullView, boolean isShowVideo, boolean isTop, boolean isEnterprise, String[] specials) {
        this.businessName = businessName;
        this.showLogoUrl = showLogoUrl;
        this.address = address;
        this.distance = distance;
        this.url = url;
        this.phone = phone;
        this.isShowFullView = isShowFullView;
        this.isShowVideo = isShowVideo;
        this.isTop = isTop;
        this.isEnterprise = isEnterprise;
        this.specials = specials;
    }

    private String businessName;
    private String showLogoUrl;
    private String address;
    /**
     * Stored as a string, not a number, so any unit or formatting comes from the caller.
     */
    private String distance;
    private String url;
    private String phone;

    /**
     * Getters for these flags drop the "is" prefix from the setter names, so isShowFullView is
     * written by setShowFullView.
     */
    private boolean isShowFullView;
    private boolean isShowVideo;
    private boolean isTop;
    private boolean isEnterprise;

    /**
     * The caller's array is stored and returned as the same object, so later changes through
     * either reference are seen by both sides.
     */
    private String[] specials;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getShowLogoUrl() {
        return showLogoUrl;
    }

    public void setShowLogoUrl(String showLogoUrl) {
        this.showLogoUrl = showLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isShowFullView() {
        return isShowFullView;
    }

    public void setShowFullView(boolean showFullView) {
        isShowFullView = showFullView;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isEnterprise() {
        return isEnterprise;
    }

    public void setEnterprise(boolean enterprise) {
        isEnterprise = enterprise;
    }

    public String[] getSpecials() {
        return specials;
    }

    public void setSpecials(String[] specials) {
        this.specials = specials;
    }
}
