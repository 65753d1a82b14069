package cn.calsaza.nativeui.server.resp;

/**
 * Gson model of one picture of a news item's picture group: its address.
 */
public class LifeNewsGroupImgResp {
    private String path;

    public String getPath() {
        return path;
    }
}
