/*
 * Holds an order string and an integer type beside the TTResult status fields, converting both
 * ways between JSONObject and Parcel. Reading JSON goes through the JSON constructor. Its call
 * into TTResult dispatches to the readFromJson override here, so all six fields come from one
 * object. The Parcel layout is the four base fields, then order, then type, and the private
 * constructor depends on that exact sequence.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPay extends TTResult {
    public static final JsonArrays.JSONCreator<TTPay> jsonCreator = new JsonArrays.JSONCreator<TTPay>() {

        @Override
        public TTPay[] newTypedArray(int size) {
            return new TTPay[size];
        }

        @Override
        public TTPay fromJson(JSONObject jsonObject) {
            return new TTPay(jsonObject);
        }
    };

    public String order;
    public int type;

    public static final Parcelable.Creator<TTPay> CREATOR = new Parcelable.Creator<TTPay>() {
        @Override
        public TTPay[] newArray(int i) {
            return new TTPay[i];
        }

        @Override
        public TTPay createFromParcel(Parcel parcel) {
            return new TTPay(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(order);
        // Written as an int after the order string; swapping these two writes would desynchronise
        // the Parcel constructor.
        parcel.writeInt(type);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            order = jsonObject.optString("order");
            // optInt gives 0 when "type" is missing and coerces a numeric string such as "2" to 2.
            type = jsonObject.optInt("type");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            jsonObject.put("order", order);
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

    public TTPay() {
        super();
    }

    private TTPay(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        order = parcel.readString();
        type = parcel.readInt();
    }

    public TTPay(JSONObject jsonObject) {
        super(jsonObject);
    }
}
