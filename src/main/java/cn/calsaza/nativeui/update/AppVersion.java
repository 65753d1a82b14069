package cn.calsaza.nativeui.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest version of the app that the site offers: its version code, where to download it
 * and what changed.
 */
public class AppVersion implements Parcelable {
    private int versionCode;
    private String updateUrl;
    private String updateNote;

    public AppVersion(int versionCode, String updateUrl, String updateNote) {
        this.versionCode = versionCode;
        this.updateUrl = updateUrl;
        this.updateNote = updateNote;
    }

    protected AppVersion(Parcel in) {
        versionCode = in.readInt();
        updateUrl = in.readString();
        updateNote = in.readString();
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(in);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(updateUrl);
        dest.writeString(updateNote);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateNote() {
        return updateNote;
    }
}
