/*
 * Mutable holder for one recommended estate building. It has the same kinds of display fields as
 * the featured listing, plus an address array, a distance and a phone. Most accessors return
 * stored values unchanged. The exception is getAddress, which builds a display string from the
 * tail of the address array instead of returning the array. setAddress takes an array while
 * getAddress returns a string, so the stored parts cannot be read back as an array.
 */
package com.dornetro.portal.model;

public class EstateRecommendBuildingInfo {
    public EstateRecommendBuildingInfo() {
        super();
    }

    /**
     * Twelve arguments in a fixed order. address is the only array, and the three boolean flags
     * sit next to each other, so swapping them still compiles.
     */
    public EstateRecommendBuildingInfo(String title, String recommendShowUrl, String area, float unitPrice, int saleState, boolean isShowVideo, boolean isFullView, boolean isSandTable, String[] address, String distance, String phone, String url) {
        this.title = title;
        this.recommendShowUrl = recommendShowUrl;
        this.area = area;
        this.unitPrice = unitPrice;
        this.saleState = saleState;
        this.isShowVideo = isShowVideo;
        this.isFullView = isFullView;
        this.isSandTable = isSandTable;
        this.address = address;
        this.distance = distance;
        this.phone = phone;
        this.url = url;
    }

    private String title;
    private String recommendShowUrl;
    private String area;
    private float unitPrice;
    private int saleState;
    private boolean isShowVideo;
    private boolean isFullView;
    private boolean isSandTable;
    /**
     * The array's parts are read only by getAddress, and only its last one or two elements are
     * used.
     */
    private String[] address;
    private String distance;
    private String phone;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecommendShowUrl() {
        return recommendShowUrl;
    }

    public void setRecommendShowUrl(String recommendShowUrl) {
        this.recommendShowUrl = recommendShowUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    public boolean isFullView() {
        return isFullView;
    }

    public void setFullView(boolean fullView) {
        isFullView = fullView;
    }

    public boolean isSandTable() {
        return isSandTable;
    }

    public void setSandTable(boolean sandTable) {
        isSandTable = sandTable;
    }

    /**
     * Joins only the last two address parts with a hyphen. For example, {"A", "B", "C"} gives
     * "B-C" and {"X"} gives "X".
     */
    public String getAddress() {
        // A null or empty array yields an empty string, not null, so callers can display the
        // result directly.
        if (address == null || address.length == 0) {
            return "";
        }
        StringBuilder addressStr = new StringBuilder();

        int length = address.length;
        // With two or more parts, earlier elements are dropped, so a four-part array still shows
        // just its final pair.
        if (length >= 2) {
            addressStr.append(address[length-2]);
            addressStr.append("-");
            addressStr.append(address[length-1]);
        } else if (length == 1) {
            addressStr.append(address[0]);
        }
        return addressStr.toString();
    }

    /**
     * Stores the caller's array by reference, so changes made to it later show up in later
     * getAddress results.
     */
    public void setAddress(String[] address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
