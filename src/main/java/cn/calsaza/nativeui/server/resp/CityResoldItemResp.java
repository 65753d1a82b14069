package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One second-hand item for sale; priceType 1 means the price is to be agreed.
 */
public class CityResoldItemResp {
    private String title;
    private String resoldItemShowUrl;
    private float price;
    private int priceType;
    private String publishDate;
    private String address;
    private String url;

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
