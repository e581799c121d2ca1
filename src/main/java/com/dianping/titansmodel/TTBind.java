/*
 * Holds only the four inherited status fields, and TTBindQQ and TTBindWeChat extend it. It
 * converts to and from JSONObject using keys named after the fields. It converts to and from
 * Android Parcel in the order status, errorCode, errorMsg, result. The subclasses override every
 * conversion method and write their full field lists themselves without calling these versions.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBind extends TTResult
{
    /**
     * Each subclass declares its own CREATOR and JSON_CREATOR, which hide these, so each one
     * rebuilds its own type.
     */
    public static final Parcelable.Creator<TTBind> CREATOR;
    public static final JsonArrays.JSONCreator<TTBind> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // A missing errorCode reads as 0 and missing strings as "".
        if (jsonObject != null) {
            this.status = jsonObject.optString("status");
            this.errorCode = jsonObject.optInt("errorCode");
            this.errorMsg = jsonObject.optString("errorMsg");
            this.result = jsonObject.optString("result");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // A failing put prints its trace and leaves the earlier keys in place.
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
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
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTBind>() {
            @Override
            public TTBind createFromParcel(final Parcel parcel) {
                return new TTBind(parcel);
            }
            
            @Override
            public TTBind[] newArray(final int n) {
                return new TTBind[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTBind>() {
            @Override
            public TTBind fromJson(final JSONObject jsonObject) {
                return new TTBind(jsonObject);
            }
            
            @Override
            public TTBind[] newTypedArray(final int n) {
                return new TTBind[n];
            }
        };
    }
    
    public TTBind() {
    }
    
    /**
     * Must mirror the field order of writeToParcel exactly, since reads are by position.
     */
    private TTBind(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
    }
    
    public TTBind(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
