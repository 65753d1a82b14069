/*
 * Pairs an advertisement image URL with the link it opens, both set in the constructor and
 * changeable through setters.
 */
package com.dornetro.portal.model;

public class CellAdImg {
    public CellAdImg(String adImgUrl, String link) {
        this.adImgUrl = adImgUrl;
        this.link = link;
    }

    private String adImgUrl;
    private String link;

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
