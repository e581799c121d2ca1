/*
 * Bind result for WeChat: the status fields of TTBind plus a single code string, moved between
 * JSONObject and Android Parcel. Like TTBindQQ, each method rewrites all fields instead of calling
 * the TTBind version, so the shared fields must be kept in sync by hand. The Parcel constructor
 * reads in the order writeToParcel writes. CREATOR and JSON_CREATOR give Parcel and JsonArrays a
 * way to build it.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBindWeChat extends TTBind
{
    /**
     * Read with optString, so a missing "code" becomes "" rather than null. A Parcel round trip,
     * by contrast, keeps a null as null.
     */
    public String code;
    public static final Parcelable.Creator<TTBindWeChat> CREATOR;
    public static final JsonArrays.JSONCreator<TTBindWeChat> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // Skipped for null input, which leaves the fields unchanged.
        if (jsonObject != null) {
            this.status = jsonObject.optString("status");
            this.errorCode = jsonObject.optInt("errorCode");
            this.errorMsg = jsonObject.optString("errorMsg");
            this.result = jsonObject.optString("result");
            this.code = jsonObject.optString("code");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // A JSONException from put prints its trace, and the keys already written remain.
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
            jsonObject.put("code", this.code);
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
        parcel.writeString(this.code);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTBindWeChat>() {
            @Override
            public TTBindWeChat createFromParcel(final Parcel parcel) {
                return new TTBindWeChat(parcel);
            }
            
            @Override
            public TTBindWeChat[] newArray(final int n) {
                return new TTBindWeChat[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTBindWeChat>() {
            @Override
            public TTBindWeChat fromJson(final JSONObject jsonObject) {
                return new TTBindWeChat(jsonObject);
            }
            
            @Override
            public TTBindWeChat[] newTypedArray(final int n) {
                return new TTBindWeChat[n];
            }
        };
    }
    
    public TTBindWeChat() {
    }
    
    /**
     * Same order as writeToParcel, with code read last.
     */
    private TTBindWeChat(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
        this.code = parcel.readString();
    }
    
    public TTBindWeChat(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
