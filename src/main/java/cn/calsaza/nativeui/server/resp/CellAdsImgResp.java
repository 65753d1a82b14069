package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One advert picture of a home B cell and its link.
 */
public class CellAdsImgResp {
    private String imgUrl;
    private String link;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
