/*
 * Gson maps each field from the JSON key of the same name. A missing key leaves a string null and
 * viewNum 0, and publishDate stays a string.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One career news item; publishDate is "yyyy-MM-dd HH:mm".
 */
public class CareerNewsResp {
    private String title;
    private String newsShowUrl;
    private String type;
    private String publishDate;
    private int viewNum;
    private String url;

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
