/*
 * Holds the settings of one live session and moves them between Android components as a
 * Parcelable. It stores push, pull, web and cover URLs, a title, a stream name, orientation,
 * resolution, an id, a last-live time and a limit time. Each field is set and read through plain
 * accessors. The only coupling between members is the Parcel layout: the private constructor must
 * read every field in the same order and with the same type that writeToParcel writes it.
 */
package cn.calsaza.nativeui.live.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfo implements Parcelable {

    private String livePushUrl;
    private String livePullUrl;
    private String liveWebUrl;
    private String liveCoverUrl;
    private String liveTitle;
    private String liveStreamName;
    /**
     * An unset session counts as portrait.
     */
    private boolean isLivePortrait = true;
    /**
     * Resolution starts at 0 when no value is set.
     */
    private int liveResolution = 0;

    private int liveId;
    private long lastLiveTime;
    /**
     * The limit is kept as a double, so fractional values are preserved.
     */
    private double liveLimitTime;


    public LiveInfo() {

    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public void setLiveCoverUrl(String liveCoverUrl) {
        this.liveCoverUrl = liveCoverUrl;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setLiveLimitTime(double liveLimitTime) {
        this.liveLimitTime = liveLimitTime;
    }

    public void setLivePortrait(boolean livePortrait) {
        isLivePortrait = livePortrait;
    }

    public void setLivePullUrl(String livePullUrl) {
        this.livePullUrl = livePullUrl;
    }

    public void setLivePushUrl(String livePushUrl) {
        this.livePushUrl = livePushUrl;
    }

    public void setLiveResolution(int liveResolution) {
        this.liveResolution = liveResolution;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public void setLiveWebUrl(String liveWebUrl) {
        this.liveWebUrl = liveWebUrl;
    }

    public double getLiveLimitTime() {
        return liveLimitTime;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getLiveResolution() {
        return liveResolution;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public String getLiveCoverUrl() {
        return liveCoverUrl;
    }

    public String getLivePullUrl() {
        return livePullUrl;
    }

    public String getLivePushUrl() {
        return livePushUrl;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveWebUrl() {
        return liveWebUrl;
    }

    public void setLiveStreamName(String liveStreamName) {
        this.liveStreamName = liveStreamName;
    }

    public String getLiveStreamName() {
        return liveStreamName;
    }

    public boolean isLivePortrait() {
        return isLivePortrait;
    }


    /**
     * Field order here mirrors writeToParcel field for field, with liveStreamName last. A new
     * field must go in the same position on both sides, or every later read gets the wrong bytes.
     */
    private LiveInfo(Parcel in) {
        livePushUrl = in.readString();
        livePullUrl = in.readString();
        liveWebUrl = in.readString();
        liveCoverUrl = in.readString();
        liveTitle = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isLivePortrait = in.readByte() != 0;
        liveResolution = in.readInt();
        liveId = in.readInt();
        lastLiveTime = in.readLong();
        liveLimitTime = in.readDouble();
        liveStreamName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(livePushUrl);
        dest.writeString(livePullUrl);
        dest.writeString(liveWebUrl);
        dest.writeString(liveCoverUrl);
        dest.writeString(liveTitle);
        dest.writeByte((byte) (isLivePortrait ? 1 : 0));
        dest.writeInt(liveResolution);
        dest.writeInt(liveId);
        dest.writeLong(lastLiveTime);
        dest.writeDouble(liveLimitTime);
        dest.writeString(liveStreamName);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel through the
     * private constructor; newArray serves typed arrays.
     */
    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
