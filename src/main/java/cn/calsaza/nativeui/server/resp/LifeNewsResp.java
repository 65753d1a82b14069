package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One local news item; a news item with pictures carries its picture group.
 */
public class LifeNewsResp {
    private String title;
    private String[] type;
    private int commentNum;
    private long publishDate;
    private String lifeNewsShowUrl;
    private LifeNewsGroupImgResp[] groupImgResps;
    private String url;

    public String getTitle() {
        return title;
    }

    public String[] getType() {
        return type;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public String getLifeNewsShowUrl() {
        return lifeNewsShowUrl;
    }

    public LifeNewsGroupImgResp[] getGroupImgResps() {
        return groupImgResps;
    }

    public String getUrl() {
        return url;
    }
}
