/*
 * Converts a contact's first name, last name and phone between JSONObject and Android Parcel.
 * readFromJson and the JSONObject constructor fill the three strings from keys of the same names,
 * and writeToJson and toJson write them out. writeToParcel and the private Parcel constructor move
 * them in the fixed order firstName, lastName, phone. CREATOR and JSON_CREATOR build single
 * instances and typed arrays.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact entry. It implements Parcelable and JsonConvertible directly and has no status fields.
 */
public class TTContactInfo implements Parcelable, JsonConvertible
{
    public String firstName;
    public String lastName;
    /**
     * Kept as a string. optString turns a JSON number such as 123 into the text "123".
     */
    public String phone;
    public static final Parcelable.Creator<TTContactInfo> CREATOR;
    public static final JsonArrays.JSONCreator<TTContactInfo> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // A null object leaves the fields untouched, and a missing key yields "".
        if (jsonObject != null) {
            this.firstName = jsonObject.optString("firstName");
            this.lastName = jsonObject.optString("lastName");
            this.phone = jsonObject.optString("phone");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // A JSONException prints its trace and leaves the earlier keys in place.
        try {
            jsonObject.put("firstName", this.firstName);
            jsonObject.put("lastName", this.lastName);
            jsonObject.put("phone", this.phone);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        this.writeToJson(jsonObject);
        return jsonObject;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.phone);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTContactInfo>() {
            @Override
            public TTContactInfo createFromParcel(final Parcel parcel) {
                return new TTContactInfo(parcel);
            }
            
            @Override
            public TTContactInfo[] newArray(final int n) {
                return new TTContactInfo[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTContactInfo>() {
            @Override
            public TTContactInfo fromJson(final JSONObject jsonObject) {
                return new TTContactInfo(jsonObject);
            }
            
            @Override
            public TTContactInfo[] newTypedArray(final int n) {
                return new TTContactInfo[n];
            }
        };
    }
    
    public TTContactInfo() {
    }
    
    /**
     * Must read the three strings in the order writeToParcel writes them. Since all three are
     * strings, a swap would silently exchange their values.
     */
    private TTContactInfo(final Parcel parcel) {
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.phone = parcel.readString();
    }
    
    public TTContactInfo(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
