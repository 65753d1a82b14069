package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One hot new-house estate; video, fullView and sandTable are 1 when it has them.
 */
public class EstateHotResp {
    private String title;
    private String hotShowUrl;
    private String area;
    private float price;
    private String phone;
    private int saleState;
    private int video;
    private int fullView;
    private int sandTable;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getHotShowUrl() {
        return hotShowUrl;
    }

    public String getArea() {
        return area;
    }

    public float getPrice() {
        return price;
    }

    public String getPhone() {
        return phone;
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

    public String getUrl() {
        return url;
    }
}
