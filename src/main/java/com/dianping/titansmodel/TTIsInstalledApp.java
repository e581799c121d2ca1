/*
 * Carries a boolean "installed" answer on top of the TTResult status fields and converts it to and
 * from a JSONObject and an Android Parcel. The JSON constructor calls super(jsonObject).
 * TTResult's constructor then calls readFromJson, which dispatches to the override here, so the
 * boolean is filled as well. Parcel writing appends the boolean after the four base fields, and
 * the private Parcel constructor reads everything back in that same order.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTIsInstalledApp extends TTResult {
    /**
     * Factory for JSON helpers that builds one instance per JSONObject through the JSON
     * constructor and creates correctly typed arrays.
     */
    public static final JsonArrays.JSONCreator<TTIsInstalledApp> jsonCreator = new JsonArrays.JSONCreator<TTIsInstalledApp>() {

        @Override
        public TTIsInstalledApp[] newTypedArray(int size) {
            return new TTIsInstalledApp[size];
        }

        @Override
        public TTIsInstalledApp fromJson(JSONObject jsonObject) {
            return new TTIsInstalledApp(jsonObject);
        }
    };

    public boolean installed;

    public static final Parcelable.Creator<TTIsInstalledApp> CREATOR = new Parcelable.Creator<TTIsInstalledApp>() {
        @Override
        public TTIsInstalledApp[] newArray(int i) {
            return new TTIsInstalledApp[i];
        }

        @Override
        public TTIsInstalledApp createFromParcel(Parcel parcel) {
            return new TTIsInstalledApp(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Stored as an int, 1 for true and 0 for false; the Parcel constructor treats only 1 as
        // true.
        parcel.writeInt(installed ? 1 : 0);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // A missing key yields false.
            installed = jsonObject.optBoolean("installed");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            jsonObject.put("installed", installed);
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

    public TTIsInstalledApp() {
        super();
    }

    private TTIsInstalledApp(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        // Must match writeToParcel's order: the four base fields first, then the flag.
        installed = parcel.readInt() == 1;
    }

    public TTIsInstalledApp(JSONObject jsonObject) {
        super(jsonObject);
    }
}
