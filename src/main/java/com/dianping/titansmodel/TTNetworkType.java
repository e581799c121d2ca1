/*
 * Carries a network type string on top of the TTResult status fields and can be read from and
 * written to JSON and a Parcel. On the JSON path, one readFromJson pass triggered from TTResult's
 * constructor fills both the base fields and type. A null JSONObject leaves every field at its
 * default. On the Parcel path, the base fields are written first and type last, and the private
 * constructor reads them back in that order.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTNetworkType extends TTResult {
    /**
     * JSON helper factory: fromJson delegates to the JSON constructor, and newTypedArray supplies
     * an array of this exact type.
     */
    public static final JsonArrays.JSONCreator<TTNetworkType> jsonCreator = new JsonArrays.JSONCreator<TTNetworkType>() {

        @Override
        public TTNetworkType[] newTypedArray(int size) {
            return new TTNetworkType[size];
        }

        @Override
        public TTNetworkType fromJson(JSONObject jsonObject) {
            return new TTNetworkType(jsonObject);
        }
    };

    public String type;

    public static final Parcelable.Creator<TTNetworkType> CREATOR = new Parcelable.Creator<TTNetworkType>() {
        @Override
        public TTNetworkType[] newArray(int i) {
            return new TTNetworkType[i];
        }

        @Override
        public TTNetworkType createFromParcel(Parcel parcel) {
            return new TTNetworkType(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(type);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            type = jsonObject.optString("type");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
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

    public TTNetworkType() {
        super();
    }

    private TTNetworkType(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        type = parcel.readString();
    }

    public TTNetworkType(JSONObject jsonObject) {
        super(jsonObject);
    }
}
