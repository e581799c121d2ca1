/*
 * Carries the result of an ajax call: the inherited status fields plus ajaxResult as one string.
 * It converts to and from JSONObject and Android Parcel. JSON reading and writing use key names
 * equal to the field names. The Parcel path writes and reads by position, so writeToParcel and the
 * private Parcel constructor must stay in step. CREATOR and JSON_CREATOR build instances and
 * arrays for Parcel and JsonArrays.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTAjax extends TTResult
{
    /**
     * Kept as a single string. Because readFromJson uses optString, a nested object or number
     * under "ajaxResult" comes back as its text form and a missing key as "".
     */
    public String ajaxResult;
    public static final Parcelable.Creator<TTAjax> CREATOR;
    public static final JsonArrays.JSONCreator<TTAjax> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // With a null argument nothing is assigned, so the JSON constructor then yields null
        // strings and errorCode 0.
        if (jsonObject != null) {
            this.status = jsonObject.optString("status");
            this.errorCode = jsonObject.optInt("errorCode");
            this.errorMsg = jsonObject.optString("errorMsg");
            this.result = jsonObject.optString("result");
            this.ajaxResult = jsonObject.optString("ajaxResult");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // A JSONException prints its trace and returns with the keys already put left in place.
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
            jsonObject.put("ajaxResult", this.ajaxResult);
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
        parcel.writeString(this.ajaxResult);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTAjax>() {
            @Override
            public TTAjax createFromParcel(final Parcel parcel) {
                return new TTAjax(parcel);
            }
            
            @Override
            public TTAjax[] newArray(final int n) {
                return new TTAjax[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTAjax>() {
            @Override
            public TTAjax fromJson(final JSONObject jsonObject) {
                return new TTAjax(jsonObject);
            }
            
            @Override
            public TTAjax[] newTypedArray(final int n) {
                return new TTAjax[n];
            }
        };
    }
    
    public TTAjax() {
    }
    
    /**
     * Order must match writeToParcel: the four shared fields first, then ajaxResult last.
     */
    private TTAjax(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
        this.ajaxResult = parcel.readString();
    }
    
    public TTAjax(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
