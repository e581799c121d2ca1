/*
 * Bind result for QQ: the four status fields of TTBind plus token, expiresIn and openid, converted
 * to and from JSONObject and Android Parcel. Every method lists all seven fields itself instead of
 * calling the TTBind versions, so a field added to TTBind must be added here too. The JSON key for
 * expiresIn is "expires_in", which differs from the field name. Parcel writing and reading follow
 * one fixed order, and CREATOR and JSON_CREATOR build instances and arrays.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBindQQ extends TTBind
{
    public String token;
    /**
     * optDouble yields NaN when "expires_in" is missing or not numeric. writeDouble and readDouble
     * carry NaN through a Parcel unchanged.
     */
    public double expiresIn;
    public String openid;
    public static final Parcelable.Creator<TTBindQQ> CREATOR;
    public static final JsonArrays.JSONCreator<TTBindQQ> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // A null object leaves the fields as they were.
        if (jsonObject != null) {
            this.status = jsonObject.optString("status");
            this.errorCode = jsonObject.optInt("errorCode");
            this.errorMsg = jsonObject.optString("errorMsg");
            this.result = jsonObject.optString("result");
            this.token = jsonObject.optString("token");
            this.expiresIn = jsonObject.optDouble("expires_in");
            this.openid = jsonObject.optString("openid");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // put(String, double) throws for NaN, so a NaN expires_in (read from JSON without it) is
        // left out and openid is still written.
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
            jsonObject.put("token", this.token);
            if (!Double.isNaN(this.expiresIn)) {
                jsonObject.put("expires_in", this.expiresIn);
            }
            jsonObject.put("openid", this.openid);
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
        parcel.writeString(this.token);
        parcel.writeDouble(this.expiresIn);
        parcel.writeString(this.openid);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTBindQQ>() {
            @Override
            public TTBindQQ createFromParcel(final Parcel parcel) {
                return new TTBindQQ(parcel);
            }
            
            @Override
            public TTBindQQ[] newArray(final int n) {
                return new TTBindQQ[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTBindQQ>() {
            @Override
            public TTBindQQ fromJson(final JSONObject jsonObject) {
                return new TTBindQQ(jsonObject);
            }
            
            @Override
            public TTBindQQ[] newTypedArray(final int n) {
                return new TTBindQQ[n];
            }
        };
    }
    
    public TTBindQQ() {
    }
    
    /**
     * Reads the same seven values in the order writeToParcel writes them, with expiresIn read as a
     * double between token and openid.
     */
    private TTBindQQ(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
        this.token = parcel.readString();
        this.expiresIn = parcel.readDouble();
        this.openid = parcel.readString();
    }
    
    public TTBindQQ(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
