package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One entry of the local yellow book.
 */
public class YellowBookResp {
    private String title;
    private String yellowBookShowUrl;
    private String type;
    private String address;
    private String phone;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
