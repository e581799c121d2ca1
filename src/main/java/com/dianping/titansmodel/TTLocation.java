/*
 * Holds a coordinate pair and a type string on top of the TTResult status fields, serialisable to
 * JSON and to a Parcel. The JSON constructor relies on TTResult's constructor calling the
 * overridden readFromJson, so lat, lng and type are set during super construction. These fields
 * carry no initializers; an initializer would run afterwards and reset the parsed value. The
 * Parcel layout is the four base fields followed by lat, lng and type.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTLocation extends TTResult {
    public static final JsonArrays.JSONCreator<TTLocation> jsonCreator = new JsonArrays.JSONCreator<TTLocation>() {

        @Override
        public TTLocation[] newTypedArray(int size) {
            return new TTLocation[size];
        }

        @Override
        public TTLocation fromJson(JSONObject jsonObject) {
            return new TTLocation(jsonObject);
        }
    };

    public double lat;
    public double lng;
    public String type;

    public static final Parcelable.Creator<TTLocation> CREATOR = new Parcelable.Creator<TTLocation>() {
        @Override
        public TTLocation[] newArray(int i) {
            return new TTLocation[i];
        }

        @Override
        public TTLocation createFromParcel(Parcel parcel) {
            return new TTLocation(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
        parcel.writeString(type);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // optDouble returns NaN when the key is absent or not numeric, so a location built
            // from JSON without coordinates carries NaN rather than 0.
            lat = jsonObject.optDouble("lat");
            lng = jsonObject.optDouble("lng");
            type = jsonObject.optString("type");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        // The base keys are already in the object when this block starts; a JSONException here is
        // printed and the puts after it are skipped.
        try {
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        writeToJson(jsonObject);
        return jsonObject;
    }

    public TTLocation() {
        super();
    }

    /**
     * Reads the base fields itself rather than through super, in the order TTResult.writeToParcel
     * writes them, then reads the three location fields.
     */
    private TTLocation(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        lat = parcel.readDouble();
        lng = parcel.readDouble();
        type = parcel.readString();
    }

    public TTLocation(JSONObject jsonObject) {
        super(jsonObject);
    }
}
