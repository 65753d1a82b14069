package cn.calsaza.nativeui.dynamic.model;

import android.os.Parcel;

/**
 * One picture or video of the dating album: the device album item of the post screens
 * (type 1 a video, 2 a picture), parcelled as its own type.
 */
public class Album extends cn.calsaza.nativeui.post.video.Album {

    public Album() {
    }

    /**
     * Reads the fields in the order the parent writes them.
     */
    protected Album(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR, so a parcelled item comes back as this subclass and not the parent type.
     */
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
}
