package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One recommended business near the user.
 */
public class RecommendBusinessResp {
    private String businessName;
    private String showLogoUrl;
    private String address;
    private String distance;
    private String url;
    private String phone;
    private boolean showFullView;
    private boolean showVideo;
    private boolean top;
    private boolean enterprise;
    private String[] specials;

    public String getBusinessName() {
        return businessName;
    }

    public String getShowLogoUrl() {
        return showLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isShowFullView() {
        return showFullView;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    public String[] getSpecials() {
        return specials;
    }
}
