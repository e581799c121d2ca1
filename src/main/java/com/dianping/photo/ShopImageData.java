package com.dianping.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo picked on the device: its file, how far it is turned and the caller's tag.
 */
public class ShopImageData implements Parcelable {
    public String photoPath;
    /** clockwise degrees the photo is shown turned by */
    public int rotation;
    public String tag;

    public ShopImageData() {
    }

    public ShopImageData(String photoPath) {
        this.photoPath = photoPath;
    }

    protected ShopImageData(Parcel in) {
        photoPath = in.readString();
        rotation = in.readInt();
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoPath);
        dest.writeInt(rotation);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopImageData> CREATOR = new Creator<ShopImageData>() {
        @Override
        public ShopImageData createFromParcel(Parcel in) {
            return new ShopImageData(in);
        }

        @Override
        public ShopImageData[] newArray(int size) {
            return new ShopImageData[size];
        }
    };
}
