/*
 * Extends VideoData with upload details, such as the source path, remote URLs, format, size,
 * duration and trim times, and carries them as a Parcelable. The superclass writes and reads its
 * three strings first, and the fields here follow in one fixed order that the Parcel constructor
 * mirrors. toJson adds upload fields to the superclass's object. Equality and hashing use only
 * filePath.
 */
package com.dianping.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoData extends VideoData {
    public static final int MAX_PROGRESS = 100;

    public String thumbnailPath;
    public int sortIndex;
    public int startTime;
    public int endTime;

    public String sourcePath;
    public String videoUrl;
    public String coverUrl;
    public String format;
    public int width = 0;
    public int height = 0;
    public int rotation = -1;
    public String bitRate;
    public long duration;
    public long storageSize;
    public boolean hasAudio;
    public int quality = 0;
    public int state;

    public double latitude;
    public double longitude;

    public static final Parcelable.Creator<UploadVideoData> CREATOR = new Parcelable.Creator<UploadVideoData>() {
        public UploadVideoData createFromParcel(Parcel in) {
            return new UploadVideoData(in);
        }

        public UploadVideoData[] newArray(int size) {
            return new UploadVideoData[size];
        }
    };

    public UploadVideoData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both, or every later value shifts; hasAudio is true for any nonzero int.
     */
    public UploadVideoData(Parcel in) {
        super(in);
        sourcePath = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        format = in.readString();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        bitRate = in.readString();
        duration = in.readLong();
        storageSize = in.readLong();
        hasAudio = in.readInt() != 0;
        quality = in.readInt();
        state = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        thumbnailPath = in.readString();
        startTime = in.readInt();
        endTime = in.readInt();
        sortIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sourcePath);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(format);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeString(bitRate);
        dest.writeLong(duration);
        dest.writeLong(storageSize);
        dest.writeInt(hasAudio ? 1 : 0);
        dest.writeInt(quality);
        dest.writeInt(state);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(thumbnailPath);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(sortIndex);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public JSONObject toJson() {
        // Starts from the superclass's object. fileId, videoUrl and coverUrl are added only when
        // non-null, and videoUrl is written under the key "keyUrl".
        JSONObject json = super.toJson();
        try {
            if (fileId != null) {
                json.put("fileId", fileId);
            }
            if (videoUrl != null) {
                json.put("keyUrl", videoUrl);
            }
            if (coverUrl != null) {
                json.put("coverUrl", coverUrl);
            }
            // org.json drops a key when put gets a null value, so a null format or bitRate leaves
            // that key absent. duration is integer-divided by 1000, so 12345 becomes 12.
            json.put("format", format);
            json.put("height", height);
            json.put("width", width);
            json.put("bitRate", bitRate);
            json.put("duration", duration / 1000);
            json.put("storageSize", storageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "videoInfo:" + "videoUrl=" + videoUrl + "coverUrl=" + coverUrl + " filepath=" + filePath + " (" + width + "*" + height + ")";
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both filePath values are non-null and equal, so an object with a null
        // filePath is not equal even to itself. hashCode returns 0 in that case, which stays
        // consistent with equals.
        return o instanceof UploadVideoData && this.filePath != null && this.filePath.equals((((UploadVideoData) o).filePath));
    }

    @Override
    public int hashCode() {
        return filePath != null ? filePath.hashCode() : 0;
    }
}
