package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model: The chatroom of a live stream.
 */
public class LiveChatRoomResp {
    private int state;
    @SerializedName("info")
    private String chatRoomInfo;

    public int getState() {
        return state;
    }

    public String getChatRoomInfo() {
        return chatRoomInfo;
    }
}
