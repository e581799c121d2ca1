/*
 * Result of a confirm dialog: the inherited status fields plus a boolean confirmed. In JSON the
 * flag lives under the key "ret". In a Parcel it is an int, 1 for true and 0 for false. The Parcel
 * constructor reads in the order writeToParcel writes. CREATOR and JSON_CREATOR let Parcel and
 * JsonArrays build instances.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTConfirm extends TTResult
{
    /**
     * Read from the JSON key "ret". optBoolean gives false when the key is missing, and it also
     * accepts the strings "true" and "false".
     */
    public boolean confirmed;
    public static final Parcelable.Creator<TTConfirm> CREATOR;
    public static final JsonArrays.JSONCreator<TTConfirm> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        if (jsonObject != null) {
            this.status = jsonObject.optString("status");
            this.errorCode = jsonObject.optInt("errorCode");
            this.errorMsg = jsonObject.optString("errorMsg");
            this.result = jsonObject.optString("result");
            this.confirmed = jsonObject.optBoolean("ret");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
            // Written back under "ret" so that readFromJson can read it again.
            jsonObject.put("ret", this.confirmed);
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
        // Encoded as 1 or 0 to match the == 1 test used when it is read back.
        parcel.writeInt(this.confirmed ? 1 : 0);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTConfirm>() {
            @Override
            public TTConfirm createFromParcel(final Parcel parcel) {
                return new TTConfirm(parcel);
            }
            
            @Override
            public TTConfirm[] newArray(final int n) {
                return new TTConfirm[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTConfirm>() {
            @Override
            public TTConfirm fromJson(final JSONObject jsonObject) {
                return new TTConfirm(jsonObject);
            }
            
            @Override
            public TTConfirm[] newTypedArray(final int n) {
                return new TTConfirm[n];
            }
        };
    }
    
    public TTConfirm() {
    }
    
    private TTConfirm(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
        // Only 1 maps to true; any other int, such as 2, reads as false.
        this.confirmed = (parcel.readInt() == 1);
    }
    
    public TTConfirm(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
