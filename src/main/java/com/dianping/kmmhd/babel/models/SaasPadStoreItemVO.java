/*
 * Holds a store name, an amount and an array of description strings, and converts them to a
 * DPObject, to JSON, from the archive stream and through a Parcel. The descriptions stay a plain
 * String array on every path, handled by putStringArray, readStringArray, writeStringArray and
 * createStringArray. Keys 20797, 15219 and 60378 tag the three fields in process, writeToParcel
 * and the Parcel constructor and must stay identical in all three.
 */
package com.dianping.kmmhd.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCallback;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SaasPadStoreItemVO implements Parcelable, ArchiveCallback {

	/**
	 * storeDescriptions
	 */
	@SerializedName("storeDescriptions")
	public String[] storeDescriptions;
	/**
	 * storeAmount
	 */
	@SerializedName("storeAmount")
	public int storeAmount;
	/**
	 * storeName
	 */
	@SerializedName("storeName")
	public String storeName;

	/**
     * Used for creating DPObject
     */
    public static DPObject[] toDPObjects(
            SaasPadStoreItemVO[] items) {
        // Null or empty input returns null instead of an empty array. A non-empty input keeps its
        // length, with null elements left null, so [s, null] gives [s's DPObject, null].
        DPObject[] dpObjects = null;
        if (items != null && items.length > 0) {
            dpObjects = new DPObject[items.length];
            int len = items.length;
            for (int i = 0; i < len; i++) {
                if (items[i] != null) {
                    dpObjects[i] = items[i].toDPObject();
                } else {
                    dpObjects[i] = null;
                }
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        return new DPObject("SaasPadStoreItemVO").edit()
                .putStringArray("storeDescriptions", storeDescriptions)
                .putInt("storeAmount", storeAmount)
                .putString("storeName", storeName)
                .generate();
    }

    public String toJson() {
        // Gson uses the @SerializedName names, which here equal the field names.
        return new Gson().toJson(this);
    }
    
	public SaasPadStoreItemVO() {
	}
	
	@Override
    public void process(ArchiveReader reader) throws ArchiveException {
        int key = 0;
        // Reads until nextMemberHash() returns 0 or less. A field whose key never appears keeps
        // null or 0, so storeDescriptions can be null after parsing.
        while ((key = reader.nextMemberHash()) > 0) {
            switch (key) {
				case 20797:
					storeDescriptions = reader.readStringArray();
					break;
				case 15219:
					storeAmount = reader.readInt();
					break;
				case 60378:
					storeName = reader.readString();
					break;
                default:
                    // Skipping an unknown key's value keeps the reader aligned on the next key, so
                    // added server fields do not stop parsing.
                    reader.skipAny();
                    continue;
            }
        }
    }

	public static final ElementProvider<SaasPadStoreItemVO> ARCHIVE_CREATOR = new ElementProvider<SaasPadStoreItemVO>() {
        // 1226 is the archive type id of this class
        @Override
        public SaasPadStoreItemVO getItem(int type) {
            if (type == 1226)
                return new SaasPadStoreItemVO();
            // Only type id 1226 creates an instance; any other id returns null.
            return null;
        }

        @Override
        public SaasPadStoreItemVO[] createArray(int size) {
            return new SaasPadStoreItemVO[size];
        }
    };

	public static final Parcelable.Creator<SaasPadStoreItemVO> CREATOR = new Parcelable.Creator<SaasPadStoreItemVO>() {

		@Override
		public SaasPadStoreItemVO[] newArray(int size) {
			return new SaasPadStoreItemVO[size];
		}

		@Override
		public SaasPadStoreItemVO createFromParcel(Parcel source) {
			return new SaasPadStoreItemVO(source);
		}
	};
	
	@Override
    public void writeToParcel(Parcel out, int flags) {
        // each field is written as key then value, -1 ends the list
        out.writeInt(20797);
        // Pairs with createStringArray in the Parcel constructor; the two must stay matched for
        // the array to come back with the same elements.
        out.writeStringArray(storeDescriptions);
        out.writeInt(15219);
        out.writeInt(storeAmount);
        out.writeInt(60378);
        out.writeString(storeName);
        // The -1 marker means no key may be -1. A key written here without a case below would
        // leave its value unread, and that value would be taken as a key.
        out.writeInt(-1);
    }

	@Override
    public int describeContents() {
        return 0;
    }

	private SaasPadStoreItemVO(Parcel in) {
		// Fields absent from the Parcel keep their defaults: storeDescriptions and storeName null,
		// storeAmount 0.
		this();
		while (true) {
			int index = in.readInt();
			if (index == -1)
				break;
			switch (index) {
				case 20797:
					this.storeDescriptions = in.createStringArray();
					break;
				case 15219:
					this.storeAmount = in.readInt();
					break;
				case 60378:
					this.storeName = in.readString();
					break;
			}
		}
	}
}
