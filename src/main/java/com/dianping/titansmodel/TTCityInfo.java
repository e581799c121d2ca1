/*
 * City information result: the inherited status fields plus cityId, cityName, locCityId,
 * locCityName and cityType, all strings. It converts to and from JSONObject and Android Parcel.
 * Field names match the JSON keys except cityType, which is stored under "type". writeToParcel and
 * the private Parcel constructor share one order of eight strings and an int. CREATOR and
 * JSON_CREATOR build instances and arrays.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTCityInfo extends TTResult
{
    public String cityId;
    public String cityName;
    public String locCityId;
    public String locCityName;
    /**
     * Read from and written to the JSON key "type", not "cityType", so JSON that sends "cityType"
     * leaves this field as "".
     */
    public String cityType;
    public static final Parcelable.Creator<TTCityInfo> CREATOR;
    public static final JsonArrays.JSONCreator<TTCityInfo> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // A null object changes nothing. Otherwise optString turns each missing key into "".
        if (jsonObject != null) {
            this.status = jsonObject.optString("status");
            this.errorCode = jsonObject.optInt("errorCode");
            this.errorMsg = jsonObject.optString("errorMsg");
            this.result = jsonObject.optString("result");
            this.cityId = jsonObject.optString("cityId");
            this.cityName = jsonObject.optString("cityName");
            this.locCityId = jsonObject.optString("locCityId");
            this.locCityName = jsonObject.optString("locCityName");
            this.cityType = jsonObject.optString("type");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // On JSONException the trace is printed and the keys put so far remain.
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
            jsonObject.put("cityId", this.cityId);
            jsonObject.put("cityName", this.cityName);
            jsonObject.put("locCityId", this.locCityId);
            jsonObject.put("locCityName", this.locCityName);
            jsonObject.put("type", this.cityType);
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
        parcel.writeString(this.cityId);
        parcel.writeString(this.cityName);
        parcel.writeString(this.locCityId);
        parcel.writeString(this.locCityName);
        parcel.writeString(this.cityType);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTCityInfo>() {
            @Override
            public TTCityInfo createFromParcel(final Parcel parcel) {
                return new TTCityInfo(parcel);
            }
            
            @Override
            public TTCityInfo[] newArray(final int n) {
                return new TTCityInfo[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTCityInfo>() {
            @Override
            public TTCityInfo fromJson(final JSONObject jsonObject) {
                return new TTCityInfo(jsonObject);
            }
            
            @Override
            public TTCityInfo[] newTypedArray(final int n) {
                return new TTCityInfo[n];
            }
        };
    }
    
    public TTCityInfo() {
    }
    
    /**
     * Same order as writeToParcel. All eight fields here are strings, so swapping two reads would
     * silently exchange their values, for example cityId and cityName.
     */
    private TTCityInfo(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
        this.cityId = parcel.readString();
        this.cityName = parcel.readString();
        this.locCityId = parcel.readString();
        this.locCityName = parcel.readString();
        this.cityType = parcel.readString();
    }
    
    public TTCityInfo(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
