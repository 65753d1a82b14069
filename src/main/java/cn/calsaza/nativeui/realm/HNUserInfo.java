/*
 * Realm-persisted record holding a user's identifiers, names, avatar address, cookie key and chat
 * token as strings, each reached through a plain getter and setter pair.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class HNUserInfo extends RealmObject {

    private String userId;
    private String encodeUserId;
    private String cookieKey;
    private String nickName;
    private String userName;
    private String avatarUrl;
    private String chatToken;

    /**
     * Four fields start as empty strings, so their getters return "" on a fresh object; cookieKey,
     * avatarUrl and chatToken are left unset and read as null until a setter fills them.
     */
    public HNUserInfo() {
        userId = "";
        encodeUserId = "";
        nickName = "";
        userName = "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEncodeUserId() {
        return encodeUserId;
    }

    public void setEncodeUserId(String encodeUserId) {
        this.encodeUserId = encodeUserId;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }
}
