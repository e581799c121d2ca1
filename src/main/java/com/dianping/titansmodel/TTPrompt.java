/*
 * Carries a success flag and a text string on top of the TTResult status fields and converts them
 * to JSON and a Parcel. In both readFromJson and writeToJson, the flag uses the JSON key "ret"
 * rather than its field name, so incoming JSON must use "ret". The Parcel order is the four base
 * fields, then the flag as an int, then the text.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPrompt extends TTResult {
    public static final JsonArrays.JSONCreator<TTPrompt> jsonCreator = new JsonArrays.JSONCreator<TTPrompt>() {

        @Override
        public TTPrompt[] newTypedArray(int size) {
            return new TTPrompt[size];
        }

        @Override
        public TTPrompt fromJson(JSONObject jsonObject) {
            return new TTPrompt(jsonObject);
        }
    };

    public boolean success;
    public String text;

    public static final Parcelable.Creator<TTPrompt> CREATOR = new Parcelable.Creator<TTPrompt>() {
        @Override
        public TTPrompt[] newArray(int i) {
            return new TTPrompt[i];
        }

        @Override
        public TTPrompt createFromParcel(Parcel parcel) {
            return new TTPrompt(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Writes 1 for true and 0 for false; the Parcel constructor reads back only 1 as true.
        parcel.writeInt(success ? 1 : 0);
        parcel.writeString(text);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // Read from "ret", so a payload that uses a "success" key leaves the flag false.
            success = jsonObject.optBoolean("ret");
            text = jsonObject.optString("text");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            jsonObject.put("ret", success);
            jsonObject.put("text", text);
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

    public TTPrompt() {
        super();
    }

    private TTPrompt(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        // Must follow the four base reads and come before the text read, mirroring writeToParcel.
        success = parcel.readInt() == 1;
        text = parcel.readString();
    }

    public TTPrompt(JSONObject jsonObject) {
        super(jsonObject);
    }
}
