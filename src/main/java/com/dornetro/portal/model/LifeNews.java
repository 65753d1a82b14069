/*
 * Mutable holder for one life-news item. Several getters derive display values instead of
 * returning raw fields. getType returns the last tag, getPublishDate formats a seconds timestamp
 * as a day string, and getGroupImgShowUrlList collects image paths from the group image responses.
 * getNewsType builds on that list to classify the item as text-only or picture news. Values come
 * in through the constructor or setters.
 */
package com.dornetro.portal.model;

import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LifeNews {
    private final String TAG = LifeNews.class.getSimpleName();

    private String title;
    private String[] type;
    private int commentNum;
    private long publishDate;
    private String lifeNewsShowUrl;
    private LifeNewsGroupImgResp[] groupImgInfoResps;
    private String url;

    private int newsType;

    public LifeNews() {
        super();
    }

    public LifeNews(String title, String[] type, int commentNum, long publishDate, String lifeNewsShowUrl, LifeNewsGroupImgResp[] groupImgInfoResps, String url) {
        this.title = title;
        this.type = type;
        this.commentNum = commentNum;
        this.publishDate = publishDate;
        this.lifeNewsShowUrl = lifeNewsShowUrl;
        this.groupImgInfoResps = groupImgInfoResps;
        this.url = url;
    }

    /**
     * Computed on every call from the image responses; the stored newsType field is not consulted.
     */
    public int getNewsType() {
        // Treated as text news when there are no responses or no collected paths. The isEmpty
        // check also calls getGroupImgShowUrlList, which builds a new list.
        boolean isTextNews = groupImgInfoResps == null || groupImgInfoResps.length == 0 || getGroupImgShowUrlList().isEmpty();
        return isTextNews ? INFO_TEXT : INFO_PICS;
    }

    /**
     * The two possible results of getNewsType.
     */
    public static final int INFO_TEXT = 22;
    public static final int INFO_PICS = 23;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns only the final tag, so {"a", "b"} gives "b". A null or empty array gives "".
     */
    public String getType() {
        if (type != null && type.length != 0) {
            return type[type.length - 1];
        }
        return "";
    }

    public void setType(String[] type) {
        this.type = type;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * A new formatter on each call, using the default time zone. The day shown for a given
     * timestamp can therefore differ between devices.
     */
    public String getPublishDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // publishDate is read as seconds and multiplied by 1000 to get the milliseconds Date
        // expects. For example, 86400 becomes 86400000 ms, one day after the epoch.
        return format.format(new Date(publishDate * 1000));
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public String getLifeNewsShowUrl() {
        return lifeNewsShowUrl;
    }

    public void setLifeNewsShowUrl(String lifeNewsShowUrl) {
        this.lifeNewsShowUrl = lifeNewsShowUrl;
    }

    /**
     * Always returns a new list, which is empty when no responses are set. It holds one path per
     * response, in array order.
     */
    public List<String> getGroupImgShowUrlList() {
        List<String> groupImages = new ArrayList<String>();
        if (groupImgInfoResps == null) {
            return groupImages;
        }

        for (LifeNewsGroupImgResp resp : groupImgInfoResps) {
            groupImages.add(resp.getPath());
        }
        return groupImages;
    }

    public void setGroupImgInfoResps(LifeNewsGroupImgResp[] groupImgInfoResps) {
        this.groupImgInfoResps = groupImgInfoResps;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
