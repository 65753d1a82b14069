/*
 * Parcelable cell of the publish grid; viewType and album are fixed at construction while
 * onlineUrl is set later, and all three travel through a parcel in one fixed order.
 */
package cn.calsaza.nativeui.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of the publish grid: its view type (100 a picture, 101 a video, 102 the "add" cell),
 * the album item, and the address the upload answered with.
 */
public class PublishAlbum implements Parcelable {
    private final int viewType;
    private final Album album;
    /**
     * The only mutable field: null until setOnlineUrl is called, and written to the parcel as null
     * then.
     */
    private String onlineUrl;

    public PublishAlbum(int viewType, Album album) {
        this.viewType = viewType;
        this.album = album;
    }

    /**
     * Reads in the order writeToParcel writes, int then parcelable then string; changing one side
     * alone misreads every field after it.
     */
    protected PublishAlbum(Parcel in) {
        viewType = in.readInt();
        album = in.readParcelable(Album.class.getClassLoader());
        onlineUrl = in.readString();
    }

    public static final Creator<PublishAlbum> CREATOR = new Creator<PublishAlbum>() {
        @Override
        public PublishAlbum createFromParcel(Parcel in) {
            return new PublishAlbum(in);
        }

        @Override
        public PublishAlbum[] newArray(int size) {
            return new PublishAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing in the content is a file descriptor, so no flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewType);
        dest.writeParcelable(album, flags);
        dest.writeString(onlineUrl);
    }

    public int getViewType() {
        return viewType;
    }

    public Album getAlbum() {
        return album;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }
}
