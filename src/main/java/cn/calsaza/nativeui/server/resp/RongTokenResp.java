package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model: The chat token of a user.
 */
public class RongTokenResp {
    private int state;
    @SerializedName("info")
    private String token;

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }
}
