package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One short-term job offered or asked for.
 */
public class ShortJobInfoResp {
    private String title;
    private String contact;
    private String phone;
    private String publishDate;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }
}
