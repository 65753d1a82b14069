package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: The one banner picture of a home B section and its link.
 */
public class HomeBSingleBanner {
    private String imgUrl;
    private String link;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
