/*
 * Pairs a city id and name with the TTResult status fields and converts them between JSONObject
 * and Parcel. The JSON constructor delegates to TTResult's constructor, which calls the overridden
 * readFromJson, so the base keys and the two city keys are read in one pass. writeToParcel chains
 * to the base first. The private constructor repeats the base reads inline, then reads cityId and
 * then cityName.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPickCity extends TTResult {
    public static final JsonArrays.JSONCreator<TTPickCity> jsonCreator = new JsonArrays.JSONCreator<TTPickCity>() {

        @Override
        public TTPickCity[] newTypedArray(int size) {
            return new TTPickCity[size];
        }

        @Override
        public TTPickCity fromJson(JSONObject jsonObject) {
            return new TTPickCity(jsonObject);
        }
    };

    public String cityId;
    public String cityName;

    public static final Parcelable.Creator<TTPickCity> CREATOR = new Parcelable.Creator<TTPickCity>() {
        @Override
        public TTPickCity[] newArray(int i) {
            return new TTPickCity[i];
        }

        @Override
        public TTPickCity createFromParcel(Parcel parcel) {
            return new TTPickCity(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(cityId);
        parcel.writeString(cityName);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // cityId is kept as a string; optString reads a numeric JSON value such as 10 as "10".
            cityId = jsonObject.optString("cityId");
            cityName = jsonObject.optString("cityName");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            jsonObject.put("cityId", cityId);
            jsonObject.put("cityName", cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // The output can be fed back to the JSON constructor; null strings come back as empty
        // strings, because put drops null values and optString defaults to empty.
        JSONObject jsonObject = new JSONObject();
        writeToJson(jsonObject);
        return jsonObject;
    }

    public TTPickCity() {
        super();
    }

    private TTPickCity(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        cityId = parcel.readString();
        cityName = parcel.readString();
    }

    public TTPickCity(JSONObject jsonObject) {
        super(jsonObject);
    }
}
