/*
 * Wraps a single mapiResult string alongside the TTResult status fields and moves it between
 * JSONObject and Parcel forms. JSON input flows from the JSON constructor through TTResult's
 * constructor into the overridden readFromJson. Output goes through toJson, where writeToJson puts
 * the base keys first and mapiResult after them into one object.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTMapi extends TTResult {
    public static final JsonArrays.JSONCreator<TTMapi> jsonCreator = new JsonArrays.JSONCreator<TTMapi>() {

        @Override
        public TTMapi[] newTypedArray(int size) {
            return new TTMapi[size];
        }

        @Override
        public TTMapi fromJson(JSONObject jsonObject) {
            return new TTMapi(jsonObject);
        }
    };

    public String mapiResult;

    public static final Parcelable.Creator<TTMapi> CREATOR = new Parcelable.Creator<TTMapi>() {
        @Override
        public TTMapi[] newArray(int i) {
            return new TTMapi[i];
        }

        @Override
        public TTMapi createFromParcel(Parcel parcel) {
            return new TTMapi(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mapiResult);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // A missing key gives an empty string, not null.
            mapiResult = jsonObject.optString("mapiResult");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            // A null mapiResult makes put drop the key rather than store a JSON null.
            jsonObject.put("mapiResult", mapiResult);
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

    public TTMapi() {
        super();
    }

    private TTMapi(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        // Last of five reads, mirroring writeToParcel, which writes the base fields through super
        // first.
        mapiResult = parcel.readString();
    }

    public TTMapi(JSONObject jsonObject) {
        super(jsonObject);
    }
}
