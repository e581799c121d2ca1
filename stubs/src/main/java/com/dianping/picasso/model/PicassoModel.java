// Stand-in for the Picasso SDK's PicassoModel: the view model a script computes (its host and size); nothing is rendered from it.
package com.dianping.picasso.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PicassoModel implements Parcelable {
    public String hostId;
    public float width;
    public float height;
    private final boolean empty;

    /**
     * The model a script returned; null or an empty object gives the null model.
     */
    public PicassoModel(JSONObject json) {
        empty = json == null || json.length() == 0;
        if (!empty) {
            hostId = json.optString("hostId", null);
            width = (float) json.optDouble("width", 0);
            height = (float) json.optDouble("height", 0);
        }
    }

    protected PicassoModel(Parcel in) {
        hostId = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        empty = in.readByte() != 0;
    }

    public boolean isNull() {
        return empty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostId);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeByte((byte) (empty ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PicassoModel> CREATOR = new Creator<PicassoModel>() {
        @Override
        public PicassoModel createFromParcel(Parcel in) {
            return new PicassoModel(in);
        }

        @Override
        public PicassoModel[] newArray(int size) {
            return new PicassoModel[size];
        }
    };
}
