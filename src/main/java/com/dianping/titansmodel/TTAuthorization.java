/*
 * Holds the reply to an authorization request: the inherited status fields plus an integer state.
 * It moves to and from JSONObject through readFromJson, writeToJson and toJson. It moves to and
 * from Android Parcel through writeToParcel and the private Parcel constructor, which handle the
 * fields in one fixed order. The static CREATOR and JSON_CREATOR let Parcel and JsonArrays build
 * single instances and typed arrays.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTAuthorization extends TTResult
{
    /**
     * Stored under the JSON key "state". optInt turns a missing or non-numeric value into 0 and a
     * numeric string such as "2" into 2.
     */
    public int state;
    public static final Parcelable.Creator<TTAuthorization> CREATOR;
    public static final JsonArrays.JSONCreator<TTAuthorization> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // The whole read is skipped for null, so a reused instance keeps its earlier values.
        if (jsonObject != null) {
            this.status = jsonObject.optString("status");
            this.errorCode = jsonObject.optInt("errorCode");
            this.errorMsg = jsonObject.optString("errorMsg");
            this.result = jsonObject.optString("result");
            this.state = jsonObject.optInt("state");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // On JSONException only the trace is printed, and keys already written stay.
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
            jsonObject.put("state", this.state);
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
        parcel.writeInt(this.state);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTAuthorization>() {
            @Override
            public TTAuthorization createFromParcel(final Parcel parcel) {
                return new TTAuthorization(parcel);
            }
            
            @Override
            public TTAuthorization[] newArray(final int n) {
                return new TTAuthorization[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTAuthorization>() {
            @Override
            public TTAuthorization fromJson(final JSONObject jsonObject) {
                return new TTAuthorization(jsonObject);
            }
            
            @Override
            public TTAuthorization[] newTypedArray(final int n) {
                return new TTAuthorization[n];
            }
        };
    }
    
    public TTAuthorization() {
    }
    
    /**
     * Same sequence as writeToParcel: status, errorCode, errorMsg, result, then state, with
     * strings and ints interleaved.
     */
    private TTAuthorization(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
        this.state = parcel.readInt();
    }
    
    public TTAuthorization(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
