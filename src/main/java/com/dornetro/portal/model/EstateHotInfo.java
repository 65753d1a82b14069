/*
 * Mutable holder for one featured estate listing: title, image URL, area, a numeric price, phone,
 * a sale-state code, three display flags and a link URL. It can be filled through setters after
 * the empty constructor or all at once through the full constructor. The state code is stored as
 * given; its meaning is not defined here.
 */
package com.dornetro.portal.model;

public class EstateHotInfo {
    public EstateHotInfo() {
        super();
    }

    /**
     * The argument order differs from the field order: price comes before phone here. Three
     * adjacent booleans are easy to swap without a compile error.
     */
    public EstateHotInfo(String title, String hotShowUrl, String area, float price, String phone, int saleState, boolean isShowVideo, boolean isFullView, boolean isSandTable, String url) {
        this.title = title;
        this.hotShowUrl = hotShowUrl;
        this.area = area;
        this.price = price;
        this.phone = phone;
        this.saleState = saleState;
        this.isShowVideo = isShowVideo;
        this.isFullView = isFullView;
        this.isSandTable = isSandTable;
        this.url = url;
    }

    private String title;
    private String hotShowUrl;
    private String area;
    private String phone;
    /**
     * Stored as a float, unlike the text-valued area and phone.
     */
    private float price;
    /**
     * An integer code passed through unchanged; this class gives no range or named values for it.
     */
    private int saleState;
    private boolean isShowVideo;
    private boolean isFullView;
    private boolean isSandTable;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHotShowUrl() {
        return hotShowUrl;
    }

    public void setHotShowUrl(String hotShowUrl) {
        this.hotShowUrl = hotShowUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    /**
     * The setter names drop the "is" prefix, so setFullView writes isFullView.
     */
    public void setFullView(boolean fullView) {
        isFullView = fullView;
    }

    public boolean isSandTable() {
        return isSandTable;
    }

    public void setSandTable(boolean sandTable) {
        isSandTable = sandTable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
