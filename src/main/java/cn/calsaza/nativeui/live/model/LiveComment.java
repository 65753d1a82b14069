/*
 * Carries one live-stream chat comment (username, comment text, avatar URL) as io.rong message
 * content registered under the "HNLiveComment" tag, and converts it in two ways. encode and the
 * byte[] constructor turn it into and out of a UTF-8 JSON object, which also carries the base
 * class's sender user info under "user". writeToParcel and the private Parcel constructor copy
 * only the three strings, in a fixed order that both sides must share.
 */
package cn.calsaza.nativeui.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HNLiveComment", flag = 16)
public class LiveComment extends MessageContent implements Parcelable {

    private String comment;
    private String username;
    private String avatarUrl;

    public LiveComment() {
    }

    /**
     * Builds a comment from received bytes; if the JSON cannot be parsed, the error is printed and
     * any fields not yet set stay null.
     */
    public LiveComment(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // The has() checks leave an absent key as null instead of the empty string that
            // optString would return for it.
            if (jsonObject.has("username"))
                setUsername(jsonObject.optString("username"));

            if (jsonObject.has("comment"))
                setComment(jsonObject.optString("comment"));

            if (jsonObject.has("avatarUrl"))
                setAvatarUrl(jsonObject.optString("avatarUrl"));

            // The nested "user" object is converted by the base class helper, so sender info
            // survives only on the JSON path.
            if (jsonObject.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        // Android's JSONObject.put drops the key when the value is null, so null fields are left
        // out and the decoder's has() checks see them as absent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("username", username);
            jsonObj.put("comment", comment);
            jsonObj.put("avatarUrl", avatarUrl);
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 conversion throws.
        return null;
    }

    public LiveComment(String username, String comment, String avatarUrl) {
        this.username = username;
        this.comment = comment;
        this.avatarUrl = avatarUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getComment() {
        return comment;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Reads username, comment, avatarUrl in exactly the order writeToParcel writes them;
     * reordering either side swaps the values.
     */
    private LiveComment(Parcel in) {

        this.username = ParcelUtils.readFromParcel(in);
        this.comment = ParcelUtils.readFromParcel(in);
        this.avatarUrl = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, username);
        ParcelUtils.writeToParcel(dest, comment);
        ParcelUtils.writeToParcel(dest, avatarUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveComment> CREATOR = new Creator<LiveComment>() {
        @Override
        public LiveComment createFromParcel(Parcel in) {
            return new LiveComment(in);
        }

        @Override
        public LiveComment[] newArray(int size) {
            return new LiveComment[size];
        }
    };
}
