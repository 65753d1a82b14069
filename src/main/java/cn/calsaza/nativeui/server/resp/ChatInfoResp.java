package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: A user's chat options; each is 1 when on, and hideHint says why they cannot be changed.
 */
public class ChatInfoResp {
    private int isOperateHide;
    private String hideHint;
    private int isStealth;
    private int isHideDynamic;
    private int isHideAlbum;

    public int getIsOperateHide() {
        return isOperateHide;
    }

    public String getHideHint() {
        return hideHint;
    }

    public int getIsStealth() {
        return isStealth;
    }

    public int getIsHideDynamic() {
        return isHideDynamic;
    }

    public int getIsHideAlbum() {
        return isHideAlbum;
    }
}
