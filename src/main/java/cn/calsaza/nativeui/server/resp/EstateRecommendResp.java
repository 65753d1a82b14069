package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One recommended estate near the user; video, fullView and sandTable are 1 when it has them.
 */
public class EstateRecommendResp {
    private String title;
    private String recommendShowUrl;
    private String area;
    private float unitPrice;
    private int saleState;
    private int video;
    private int fullView;
    private int sandTable;
    private String[] address;
    private String distance;
    private String phone;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getRecommendShowUrl() {
        return recommendShowUrl;
    }

    public String getArea() {
        return area;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public int getVideo() {
        return video;
    }

    public int getFullView() {
        return fullView;
    }

    public int getSandTable() {
        return sandTable;
    }

    public String[] getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
