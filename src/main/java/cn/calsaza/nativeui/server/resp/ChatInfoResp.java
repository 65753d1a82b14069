package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model: A user's chat options; each is 1 when on, and hideHint says why they cannot be changed.
 */
public class ChatInfoResp implements Parcelable {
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

    public ChatInfoResp() {
    }

    protected ChatInfoResp(Parcel in) {
        isOperateHide = in.readInt();
        hideHint = in.readString();
        isStealth = in.readInt();
        isHideDynamic = in.readInt();
        isHideAlbum = in.readInt();
    }

    public static final Creator<ChatInfoResp> CREATOR = new Creator<ChatInfoResp>() {
        @Override
        public ChatInfoResp createFromParcel(Parcel in) {
            return new ChatInfoResp(in);
        }

        @Override
        public ChatInfoResp[] newArray(int size) {
            return new ChatInfoResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOperateHide);
        dest.writeString(hideHint);
        dest.writeInt(isStealth);
        dest.writeInt(isHideDynamic);
        dest.writeInt(isHideAlbum);
    }
}
