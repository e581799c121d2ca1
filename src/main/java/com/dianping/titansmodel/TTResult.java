/*
 * Base status model holding a status text, an error code, an error message and a result string,
 * serialisable to JSON and to an Android Parcel. Subclasses such as TTLocation extend
 * readFromJson, writeToJson and writeToParcel by calling super first and then handling their own
 * fields. The Parcel layout is fixed as status, errorCode, errorMsg, result, and subclass parcel
 * constructors re-read that prefix themselves.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTResult implements Parcelable, JsonConvertible {
    public static final JsonArrays.JSONCreator<TTResult> jsonCreator = new JsonArrays.JSONCreator<TTResult>() {

        @Override
        public TTResult[] newTypedArray(int size) {
            return new TTResult[size];
        }

        @Override
        public TTResult fromJson(JSONObject jsonObject) {
            return new TTResult(jsonObject);
        }
    };

    public String status;
    public int errorCode;
    public String errorMsg;
    public String result;

    public static final Parcelable.Creator<TTResult> CREATOR = new Parcelable.Creator<TTResult>() {
        @Override
        public TTResult[] newArray(int i) {
            return new TTResult[i];
        }

        @Override
        public TTResult createFromParcel(Parcel parcel) {
            return new TTResult(parcel);
        }

    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(status);
        parcel.writeInt(errorCode);
        parcel.writeString(errorMsg);
        parcel.writeString(result);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        status = jsonObject.optString("status");
        // A missing or non-numeric errorCode gives 0.
        errorCode = jsonObject.optInt("errorCode");
        errorMsg = jsonObject.optString("errorMsg");
        result = jsonObject.optString("result");
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        // A JSONException from any put is printed and the remaining puts are skipped, leaving a
        // partly filled object.
        try {
            jsonObject.put("status", status);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("result", result);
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

    public TTResult() {

    }

    private TTResult(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
    }

    /**
     * Calls the overridable readFromJson, so a subclass override runs before that subclass's field
     * initializers; subclass fields must not declare initializers, or those would overwrite the
     * parsed values.
     */
    public TTResult(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
