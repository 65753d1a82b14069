/*
 * Parcelable holder of one album entry, so lists of entries can travel through Intents and
 * Bundles. writeToParcel and the Parcel constructor handle the four fields in the same order:
 * path, type, thumbnail path, duration. A field added to one must be added to the other at the
 * same position.
 */
package cn.calsaza.nativeui.post.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video of the device's album. Type 1 is a video, 2 a picture, 3 the "add" cell.
 */
public class Album implements Parcelable {
    private String path;
    /**
     * A new Album has type 0, which matches none of the listed kinds.
     */
    private int type;
    private String videoThumbnailPath;
    /**
     * Zero for a new Album; RequestAlbumService fills it from the media store's DURATION column.
     */
    private long videoDuration;

    public Album() {
    }

    protected Album(Parcel in) {
        path = in.readString();
        type = in.readInt();
        videoThumbnailPath = in.readString();
        videoDuration = in.readLong();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeString(videoThumbnailPath);
        dest.writeLong(videoDuration);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Milliseconds. */
    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }
}
