/*
 * Describes one photo by key, dimensions and local id, and converts it to and from JSON and an
 * Android Parcel. Unlike the status-carrying models, it implements Parcelable and JsonConvertible
 * directly, so it holds no status or error fields. The JSON constructor calls readFromJson, and
 * toJson builds a new object through writeToJson.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPhotoInfo implements Parcelable, JsonConvertible {
    /**
     * Lets JSON helpers build TTPhotoInfo instances and typed arrays from JSONObjects via the JSON
     * constructor.
     */
    public static final JsonArrays.JSONCreator<TTPhotoInfo> jsonCreator = new JsonArrays.JSONCreator<TTPhotoInfo>() {

        @Override
        public TTPhotoInfo[] newTypedArray(int size) {
            return new TTPhotoInfo[size];
        }

        @Override
        public TTPhotoInfo fromJson(JSONObject jsonObject) {
            return new TTPhotoInfo(jsonObject);
        }
    };

    public String picKey;
    public double height;
    public double width;
    public String localId;

    public static final Parcelable.Creator<TTPhotoInfo> CREATOR = new Parcelable.Creator<TTPhotoInfo>() {
        @Override
        public TTPhotoInfo[] newArray(int i) {
            return new TTPhotoInfo[i];
        }

        @Override
        public TTPhotoInfo createFromParcel(Parcel parcel) {
            return new TTPhotoInfo(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The private Parcel constructor reads these four values in this exact order; parcel data
        // has no keys, so the order is the only link between writer and reader.
        parcel.writeString(picKey);
        parcel.writeDouble(height);
        parcel.writeDouble(width);
        parcel.writeString(localId);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        // A null object leaves every field at its default: null strings and 0.0 dimensions.
        if (jsonObject == null) {
            return;
        }

        // Missing string keys become empty strings, so a photo built from JSON never has a null
        // picKey or localId, unlike one built with the no-argument constructor.
        picKey = jsonObject.optString("picKey");
        // optDouble yields NaN for missing keys, and JSONObject.put rejects NaN. writeToJson
        // therefore omits a NaN dimension and still writes the remaining fields.
        height = jsonObject.optDouble("height");
        width = jsonObject.optDouble("width");
        localId = jsonObject.optString("localId");
    };

    @Override
    public void writeToJson(JSONObject jsonObject) {
        try {
            jsonObject.put("picKey", picKey);
            if (!Double.isNaN(height)) {
                jsonObject.put("height", height);
            }
            if (!Double.isNaN(width)) {
                jsonObject.put("width", width);
            }
            jsonObject.put("localId", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        writeToJson(jsonObject);
        return jsonObject;
    };

    public TTPhotoInfo() {

    }

    private TTPhotoInfo(Parcel parcel) {
        picKey = parcel.readString();
        height = parcel.readDouble();
        width = parcel.readDouble();
        localId = parcel.readString();
    }

    public TTPhotoInfo(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
