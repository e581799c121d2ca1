/*
 * Carries a phone number and a name on top of the TTResult status fields and converts them to JSON
 * and to a Parcel. Reading JSON runs TTResult's constructor, which calls the readFromJson
 * override, so the two string fields are filled along with the base ones. With a null object, all
 * six fields stay at their defaults. The Parcel order is status, errorCode, errorMsg, result,
 * phoneNumber, name.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPickContact extends TTResult {
    public static final JsonArrays.JSONCreator<TTPickContact> jsonCreator = new JsonArrays.JSONCreator<TTPickContact>() {

        @Override
        public TTPickContact[] newTypedArray(int size) {
            return new TTPickContact[size];
        }

        @Override
        public TTPickContact fromJson(JSONObject jsonObject) {
            return new TTPickContact(jsonObject);
        }
    };

    public String phoneNumber;
    public String name;

    public static final Parcelable.Creator<TTPickContact> CREATOR = new Parcelable.Creator<TTPickContact>() {
        @Override
        public TTPickContact[] newArray(int i) {
            return new TTPickContact[i];
        }

        @Override
        public TTPickContact createFromParcel(Parcel parcel) {
            return new TTPickContact(parcel);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(phoneNumber);
        parcel.writeString(name);
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        if (jsonObject != null) {
            // optString turns a JSON number into its decimal text, so a phoneNumber stored as
            // 12345 becomes "12345".
            phoneNumber = jsonObject.optString("phoneNumber");
            name = jsonObject.optString("name");
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) {
        super.writeToJson(jsonObject);
        try {
            jsonObject.put("phoneNumber", phoneNumber);
            jsonObject.put("name", name);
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

    public TTPickContact() {
        super();
    }

    private TTPickContact(Parcel parcel) {
        // Repeats TTResult's parcel reads because that constructor is private there; this sequence
        // must stay in step with TTResult.writeToParcel.
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        phoneNumber = parcel.readString();
        name = parcel.readString();
    }

    public TTPickContact(JSONObject jsonObject) {
        super(jsonObject);
    }
}
