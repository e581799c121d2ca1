/*
 * Holds one image's size, local id, tag and coordinates, and carries them two ways: to and from a
 * JSONObject for the page, and through a Parcel between components. The JSON creator lets
 * JsonArrays build a whole TTImageInfo[] from a JSON array, and the Parcelable creator does the
 * same for parcels.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chosen image: its size, local id, tag and the position read from its EXIF data.
 */
public class TTImageInfo implements Parcelable, JsonConvertible
{
    public int width;
    public int height;
    public String localId;
    public String tag;
    public String latitude;
    public String longitude;
    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<TTImageInfo> CREATOR;
    public static final JsonArrays.JSONCreator<TTImageInfo> JSON_CREATOR;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void readFromJson(final JSONObject jsonObject) {
        // A null object leaves every field at its default; missing keys give 0 for the sizes and
        // empty strings for the text, so {"width":800} yields width 800, height 0 and tag "".
        if (jsonObject != null) {
            this.width = jsonObject.optInt("width");
            this.height = jsonObject.optInt("height");
            this.localId = jsonObject.optString("localId");
            this.tag = jsonObject.optString("tag");
            this.latitude = jsonObject.optString("latitude");
            this.longitude = jsonObject.optString("longitude");
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        // Null text fields are dropped as keys rather than written as JSON null, so they come back
        // as empty strings when read.
        try {
            jsonObject.put("width", this.width);
            jsonObject.put("height", this.height);
            jsonObject.put("localId", this.localId);
            jsonObject.put("tag", this.tag);
            jsonObject.put("latitude", this.latitude);
            jsonObject.put("longitude", this.longitude);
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
        // The order written here is the order the parcel constructor reads back; reordering or
        // adding a field on one side only shifts every later value.
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeString(this.localId);
        parcel.writeString(this.tag);
        parcel.writeString(this.latitude);
        parcel.writeString(this.longitude);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTImageInfo>() {
            @Override
            public TTImageInfo createFromParcel(final Parcel parcel) {
                return new TTImageInfo(parcel);
            }
            
            @Override
            public TTImageInfo[] newArray(final int n) {
                return new TTImageInfo[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTImageInfo>() {
            @Override
            public TTImageInfo fromJson(final JSONObject jsonObject) {
                return new TTImageInfo(jsonObject);
            }
            
            @Override
            public TTImageInfo[] newTypedArray(final int n) {
                return new TTImageInfo[n];
            }
        };
    }
    
    public TTImageInfo() {
    }
    
    private TTImageInfo(final Parcel parcel) {
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.localId = parcel.readString();
        this.tag = parcel.readString();
        this.latitude = parcel.readString();
        this.longitude = parcel.readString();
    }
    
    public TTImageInfo(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
