/*
 * Base Parcelable for a video's local path, file path and file id. Subclasses call the Parcel
 * constructor and writeToParcel through super first, so these three strings lead every subclass
 * parcel in this order. toJson returns an empty object for subclasses to fill.
 */
package com.dianping.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VideoData implements Parcelable {

    public String localPath;
    public String filePath;
    public String fileId;

    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };

    public VideoData(Parcel in) {
        localPath = in.readString();
        filePath = in.readString();
        fileId = in.readString();
    }

    public VideoData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(filePath);
        dest.writeString(fileId);

    }

    public JSONObject toJson() {
        return new JSONObject();
    }
}
