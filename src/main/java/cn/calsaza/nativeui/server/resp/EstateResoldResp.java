package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One second-hand house; fullView and video are 1 when it has them.
 */
public class EstateResoldResp {
    private String title;
    private String resoldShowUrl;
    private String area;
    private String room;
    private float totalPrice;
    private float averagePrice;
    private String community;
    private int fullView;
    private int video;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getResoldShowUrl() {
        return resoldShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getRoom() {
        return room;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public float getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    public int getFullView() {
        return fullView;
    }

    public int getVideo() {
        return video;
    }

    public String getUrl() {
        return url;
    }
}
