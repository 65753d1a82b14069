/*
 * Plain holder for one advertisement entry that Gson fills from JSON, with the image address read
 * from the "src" key and link, title and desc read under their own names.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

public class AdvResp {
    //资源地址
    @SerializedName("src")
    private String advUrl;
    //链接地址
    private String link;
    //标题
    private String title;
    //描述
    private String desc;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public AdvResp() {
    }

    /**
     * The two-argument form leaves title and desc null, for entries that only need an image and a
     * target link.
     */
    public AdvResp(String advUrl, String link) {
        this.advUrl = advUrl;
        this.link = link;
    }

    public AdvResp(String advUrl, String link, String title, String desc) {
        this.advUrl = advUrl;
        this.link = link;
        this.title = title;
        this.desc = desc;
    }
}
