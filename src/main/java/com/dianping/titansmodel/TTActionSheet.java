/*
 * Models the outcome of an action sheet: the inherited status, errorCode, errorMsg and result,
 * plus the chosen selectedIndex. It converts to and from JSONObject and Android Parcel.
 * readFromJson and the JSONObject constructor fill fields from keys of the same names, and
 * writeToJson and toJson write them back. writeToParcel and the private Parcel constructor must
 * use the same field order, because a Parcel is read by position. The static CREATOR and
 * JSON_CREATOR let Parcel and JsonArrays build instances and typed arrays.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTActionSheet extends TTResult
{
    /**
     * Index of the chosen entry. It reads as 0 when the JSON lacks the key, so 0 alone cannot tell
     * a missing key from a pick of the first entry.
     */
    public int selectedIndex;
    
    public static final Parcelable.Creator<TTActionSheet> CREATOR;
    public static final JsonArrays.JSONCreator<TTActionSheet> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // A null object leaves every field untouched. Through the opt getters, missing string keys
        // become "" and a missing selectedIndex becomes 0.
        if (jsonObject != null) {
            this.status = jsonObject.optString("status");
            this.errorCode = jsonObject.optInt("errorCode");
            this.errorMsg = jsonObject.optString("errorMsg");
            this.result = jsonObject.optString("result");
            this.selectedIndex = jsonObject.optInt("selectedIndex");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // If put throws, the stack trace is printed and the keys put before it stay, so the caller
        // gets a partly filled object.
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
            jsonObject.put("selectedIndex", this.selectedIndex);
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
        parcel.writeString(this.status);
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.errorMsg);
        parcel.writeString(this.result);
        parcel.writeInt(this.selectedIndex);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTActionSheet>() {
            @Override
            public TTActionSheet createFromParcel(final Parcel parcel) {
                return new TTActionSheet(parcel);
            }
            
            @Override
            public TTActionSheet[] newArray(final int n) {
                return new TTActionSheet[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTActionSheet>() {
            @Override
            public TTActionSheet fromJson(final JSONObject jsonObject) {
                return new TTActionSheet(jsonObject);
            }
            
            @Override
            public TTActionSheet[] newTypedArray(final int n) {
                return new TTActionSheet[n];
            }
        };
    }
    
    public TTActionSheet() {
    }
    
    /**
     * Reads in exactly the order writeToParcel writes: status, errorCode, errorMsg, result,
     * selectedIndex. Reordering either side shifts every later field.
     */
    private TTActionSheet(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
        this.selectedIndex = parcel.readInt();
    }
    
    public TTActionSheet(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
