/*
 * Holds the app configuration that fastjson fills from JSON, with each field bound to its JSON key
 * through @JSONField, such as cfg_android_index or template. Three nested holders carry the
 * structured parts: Guide holds a list of strings, Started holds the start ad's time, src and
 * link, and Login holds three login-connect strings. Started converts its stored time text to an
 * int only when it is read. toString prints a readable dump of the Android index, map type, guide
 * entries, start ad and login settings, and it needs guide with its list, started and loginConnect
 * to be set.
 */
package cn.calsaza.business.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class AppConfigModel implements Serializable{

    @JSONField(name = "cfg_ios_index")
    private String iosIndex;

    @JSONField(name = "cfg_user_index")
    private String userIndex;

    @JSONField(name = "cfg_android_index")
    private String androidIndex;

    @JSONField(name = "cfg_guide")
    private Guide guide;

    @JSONField(name = "cfg_map_current")
    private String currentMapType;

    @JSONField(name = "cfg_basehost")
    private String baseHost;

    @JSONField(name = "cfg_webname")
    private String webName;

    @JSONField(name = "cfg_shortname")
    private String shortName;

    @JSONField(name = "cfg_startad")
    private Started started;

    @JSONField(name = "cfg_loginconnect")
    private Login loginConnect;

    /**
     * Bound to the JSON key "template", the only key here without the cfg_ prefix.
     */
    @JSONField(name = "template")
    private String homeSkin;

    public void setIosIndex(String iosIndex) {
        this.iosIndex = iosIndex;
    }

    public String getIosIndex() {
        return iosIndex;
    }

    public void setUserIndex(String userIndex) {
        this.userIndex = userIndex;
    }

    public String getUserIndex() {
        return userIndex;
    }

    public void setAndroidIndex(String androidIndex) {
        this.androidIndex = androidIndex;
    }

    public void setCurrentMapType(String currentMapType) {
        this.currentMapType = currentMapType;
    }

    public String getCurrentMapType() {
        return currentMapType;
    }

    public static class Guide{
        private List<String> android;

        public void setAndroid(List<String> android) {
            this.android = android;
        }

        public List<String> getAndroid() {
            return android;
        }

    }

    public void setBaseHost(String baseHost) {
        this.baseHost = baseHost;
    }

    public String getBaseHost() {
        return baseHost;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getWebName() {
        return webName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAndroidIndex() {
        return androidIndex;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }

    /**
     * Keeps the time as the raw string from JSON; the numeric conversion happens in getTime, so
     * setTime accepts any text.
     */
    public static class Started{

        private String time;
        private String src;
        private String link;

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Returns 0 unless the text is all digits: "5" gives 5, while "", "3s" and "-1" give 0
         * because the minus sign fails the digit check. A digit string beyond int range, such as
         * "99999999999", passes the check, and Integer.parseInt then throws NumberFormatException.
         */
        public int getTime() {
            if (time == null || TextUtils.isEmpty(time)){
                return 0;
            }

            return TextUtils.isDigitsOnly(time)?Integer.parseInt(time):0;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getSrc() {
            return src;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }
    }

    public void setStarted(Started started) {
        this.started = started;
    }

    public Started getStarted() {
        return started;
    }


    public static class Login{
        private String qq;

        private String wechat;

        private String sina;

        public void setQQ(String qq) {
            this.qq = qq;
        }

        public String getQQ() {
            return qq;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWechat() {
            return wechat;
        }

        public void setSina(String sina) {
            this.sina = sina;
        }

        public String getSina() {
            return sina;
        }
    }

    public void setLoginConnect(Login loginConnect) {
        this.loginConnect = loginConnect;
    }

    public Login getLoginConnect() {
        return loginConnect;
    }

    public String getHomeSkin() {
        return homeSkin;
    }

    public void setHomeSkin(String homeSkin) {
        this.homeSkin = homeSkin;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("androidIndex:")
                .append(androidIndex).append("\n")
                .append("currentMapType:")
                .append(currentMapType).append("\n")
                .append("guide:");

        // Each guide entry is followed by four spaces, so the line ends in a trailing gap instead
        // of having separators only between entries.
        for (String each : guide.getAndroid()){
            stringBuilder
                    .append(each)
                    .append("    ");
        }

        // The time is printed through getTime, so a non-numeric value shows as 0 instead of its
        // raw text.
        stringBuilder
                .append("\n")
                .append("started:")
                .append("time=")
                .append(started.getTime()).append("    ")
                .append("src=")
                .append(started.getSrc()).append("    ")
                .append("link=")
                .append(started.getLink()).append("    ")
                .append("\n")
                .append("loginConnect:")
                .append("qq=")
                .append(loginConnect.getQQ()).append("    ")
                .append("wechat=")
                .append(loginConnect.getWechat()).append("    ")
                .append("sina=")
                .append(loginConnect.getSina()).append("    ")
                .append("\n");
        return stringBuilder.toString();
    }
}
