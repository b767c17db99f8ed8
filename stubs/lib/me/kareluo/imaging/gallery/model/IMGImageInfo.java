// Stand-in for the image picker of me.kareluo.imaging (not served): one chosen image, returned by
// IMGGalleryActivity in the "IMAGES" list extra.
package me.kareluo.imaging.gallery.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class IMGImageInfo implements Parcelable {
    private final Uri uri;

    public IMGImageInfo(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<IMGImageInfo> CREATOR = new Creator<IMGImageInfo>() {
        @Override
        public IMGImageInfo createFromParcel(Parcel source) {
            return new IMGImageInfo(source.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public IMGImageInfo[] newArray(int size) {
            return new IMGImageInfo[size];
        }
    };
}
