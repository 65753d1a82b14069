/*
 * Holds one local activity entry parsed by Gson, mapping the server's short keys such as litpic,
 * baoming, mprice and began onto descriptive fields. Every accessor passes its value through
 * unchanged except the date getter, which turns the stored timestamp into display text.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CityActivityResp {

    //活动图片地址
    @SerializedName("litpic")
    private String activityImgUrl;
    //活动发起人头像地址
    @SerializedName("userphoto")
    private String userAvatarUrl;
    //活动标题
    private String title;
    //参与人数
    @SerializedName("baoming")
    private int signNum;
    //活动消费金额
    @SerializedName("mprice")
    private String price;
    //活动日期
    @SerializedName("began")
    private long activityDate;
    //活动记录详情
    @SerializedName("url")
    private String link;

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivityDate() {
        // A new formatter is built on each call because SimpleDateFormat keeps internal state and
        // is not thread-safe; the pattern puts two spaces between date and time and uses the
        // device's default time zone.
        SimpleDateFormat sdr = new SimpleDateFormat("MM-dd  HH:mm", Locale.CHINA);
        // The stored value is in seconds, so it is multiplied by 1000 for Date; for example 86400
        // becomes 86400000 ms, shown as "01-02  00:00" in a UTC zone.
        return sdr.format(new Date(activityDate * 1000L));
    }

    public void setActivityDate(long activityDate) {
        this.activityDate = activityDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
