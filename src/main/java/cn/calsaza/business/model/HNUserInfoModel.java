/*
 * Holds the fields of a logged-in user as a plain bean: every field starts null, and the setters
 * store values without checks. Nothing here requires the fields to match one another.
 */
package cn.calsaza.business.model;

/**
 * The user a page reports after login; datingUserId is the id of the user's chat account.
 */
public class HNUserInfoModel {
    private String userId;
    private String nickName;
    private String userName;
    private String avatarUrl;
    /**
     * This id is kept apart from userId and is set through its own setter.
     */
    private String datingUserId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getDatingUserId() {
        return datingUserId;
    }

    public void setDatingUserId(String datingUserId) {
        this.datingUserId = datingUserId;
    }
}
