/*
 * Pairs a user's avatar image URL with the link it leads to, both set in the constructor and
 * changeable through setters.
 */
package com.dornetro.portal.model;

public class DatingUserAvatar {
    public DatingUserAvatar(String userAvatarUrl, String link) {
        this.userAvatarUrl = userAvatarUrl;
        this.link = link;
    }

    private String userAvatarUrl;
    private String link;

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
