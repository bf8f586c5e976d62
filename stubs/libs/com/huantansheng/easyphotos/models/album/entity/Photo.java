// Stand-in for com.github.HuanTanSheng:EasyPhotos: a picked photo, handed back in the result Intent.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    /**
     * Carries only the uri; the library's Photo also has path, name and size.
     */
    public Uri uri;

    public Photo(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source.<Uri>readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
