package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One house to rent.
 */
public class EstateRentResp {
    private String title;
    private String estateShowUrl;
    private float unitPrice;
    private String area;
    private String rentType;
    private String room;
    private String distance;
    private String community;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getEstateShowUrl() {
        return estateShowUrl;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public String getArea() {
        return area;
    }

    public String getRentType() {
        return rentType;
    }

    public String getRoom() {
        return room;
    }

    public String getDistance() {
        return distance;
    }

    public String getCommunity() {
        return community;
    }

    public String getUrl() {
        return url;
    }
}
