/*
 * Result of choosing images: the inherited status fields plus an array of TTImageInfo entries,
 * moved between JSONObject and Android Parcel. For JSON the array goes through JsonArrays, and
 * TTImageInfo.JSON_CREATOR tells it how to build each entry. For Parcel it is written as a
 * Parcelable array and rebuilt with a TypedClassLoader for TTImageInfo. The private Parcel
 * constructor must read in the order writeToParcel writes.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTChooseImage extends TTResult
{
    /**
     * Stays null when the Parcel held no array. On the JSON path, what a missing "photoInfos"
     * gives depends on JsonArrays.fromJsonArray.
     */
    public TTImageInfo[] photoInfos;
    public static final Parcelable.Creator<TTChooseImage> CREATOR;
    public static final JsonArrays.JSONCreator<TTChooseImage> JSON_CREATOR;
    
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
            // optJSONArray returns null for a missing key or for a value that is not an array, and
            // that null is passed on to JsonArrays unchanged.
            this.photoInfos = JsonArrays.fromJsonArray(jsonObject.optJSONArray("photoInfos"), TTImageInfo.JSON_CREATOR);
        }
    }
    
    @Override
    public void writeToJson(final JSONObject jsonObject) {
        try {
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("result", this.result);
            // Puts whatever JsonArrays.toJsonArray returns under "photoInfos".
            jsonObject.put("photoInfos", JsonArrays.toJsonArray(this.photoInfos));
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
        // The flags n go on to each element's own writeToParcel. Each element is written with its
        // class name, so the reader can find that class's CREATOR.
        parcel.writeParcelableArray(this.photoInfos, n);
    }
    
    static {
        CREATOR = new Parcelable.Creator<TTChooseImage>() {
            @Override
            public TTChooseImage createFromParcel(final Parcel parcel) {
                return new TTChooseImage(parcel);
            }
            
            @Override
            public TTChooseImage[] newArray(final int n) {
                return new TTChooseImage[n];
            }
        };
        JSON_CREATOR = new JsonArrays.JSONCreator<TTChooseImage>() {
            @Override
            public TTChooseImage fromJson(final JSONObject jsonObject) {
                return new TTChooseImage(jsonObject);
            }
            
            @Override
            public TTChooseImage[] newTypedArray(final int n) {
                return new TTChooseImage[n];
            }
        };
    }
    
    public TTChooseImage() {
    }
    
    private TTChooseImage(final Parcel parcel) {
        this.status = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.result = parcel.readString();
        // readParcelableArray returns a plain Parcelable[], so copy it into a typed array
        final Parcelable[] parcelables = parcel.readParcelableArray(new TypedClassLoader(TTImageInfo.class));
        // A null array leaves photoInfos null instead of an empty array.
        if (parcelables != null) {
            this.photoInfos = new TTImageInfo[parcelables.length];
            // System.arraycopy throws ArrayStoreException if any element is not a TTImageInfo.
            // With three entries, for example, it copies indices 0 to 2.
            System.arraycopy(parcelables, 0, this.photoInfos, 0, parcelables.length);
        }
    }
    
    public TTChooseImage(final JSONObject jsonObject) {
        this.readFromJson(jsonObject);
    }
}
