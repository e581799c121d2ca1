/*
 * Holds one bill line (a SKU name, a quantity, a total amount and a promotion description) and
 * converts it to a DPObject, to JSON, from the archive stream and through a Parcel. Four integer
 * keys tag the fields in process, writeToParcel and the Parcel constructor, and each key must mean
 * the same field in all three. All fields are Strings or ints, so no nested type is converted.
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

public class SassPadOrderBillItemVO implements Parcelable, ArchiveCallback {

	/**
	 * promoDisplayDesc
	 */
	@SerializedName("promoDisplayDesc")
	public String promoDisplayDesc;
	/**
	 * quantity
	 */
	@SerializedName("quantity")
	public int quantity;
	/**
	 * totalAmount
	 */
	@SerializedName("totalAmount")
	public int totalAmount;
	/**
	 * skuName
	 */
	@SerializedName("skuName")
	public String skuName;

	/**
     * Used for creating DPObject
     */
    public static DPObject[] toDPObjects(
            SassPadOrderBillItemVO[] items) {
        // Returns null for a null or empty array, not an empty one. Otherwise the output has the
        // same length and null elements stay null, so [b, null] gives [b's DPObject, null].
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
        // The DPObject keys are the same strings as the @SerializedName names, so the DPObject and
        // the JSON share field names.
        return new DPObject("SassPadOrderBillItemVO").edit()
                .putString("promoDisplayDesc", promoDisplayDesc)
                .putInt("quantity", quantity)
                .putInt("totalAmount", totalAmount)
                .putString("skuName", skuName)
                .generate();
    }

    public String toJson() {
        // Gson writes the four fields under their @SerializedName names and omits the static
        // creators.
        return new Gson().toJson(this);
    }
    
	public SassPadOrderBillItemVO() {
	}
	
	@Override
    public void process(ArchiveReader reader) throws ArchiveException {
        int key = 0;
        // The loop ends when nextMemberHash() returns 0 or less. Unknown keys are skipped, and fields
        // that never appear keep null or 0.
        while ((key = reader.nextMemberHash()) > 0) {
            switch (key) {
				case 6646:
					promoDisplayDesc = reader.readString();
					break;
				case 55267:
					quantity = reader.readInt();
					break;
				case 8625:
					totalAmount = reader.readInt();
					break;
				case 21968:
					skuName = reader.readString();
					break;
                default:
                    reader.skipAny();
                    // Skips the value of an unknown key so reading stays aligned; continue works
                    // like break since nothing follows the switch.
                    continue;
            }
        }
    }

	public static final ElementProvider<SassPadOrderBillItemVO> ARCHIVE_CREATOR = new ElementProvider<SassPadOrderBillItemVO>() {
        // 36330 is the archive type id of this class
        @Override
        public SassPadOrderBillItemVO getItem(int type) {
            if (type == 36330)
                return new SassPadOrderBillItemVO();
            // Type ids other than 36330 give null.
            return null;
        }

        @Override
        public SassPadOrderBillItemVO[] createArray(int size) {
            return new SassPadOrderBillItemVO[size];
        }
    };

	public static final Parcelable.Creator<SassPadOrderBillItemVO> CREATOR = new Parcelable.Creator<SassPadOrderBillItemVO>() {

		@Override
		public SassPadOrderBillItemVO[] newArray(int size) {
			return new SassPadOrderBillItemVO[size];
		}

		@Override
		public SassPadOrderBillItemVO createFromParcel(Parcel source) {
			return new SassPadOrderBillItemVO(source);
		}
	};
	
	@Override
    public void writeToParcel(Parcel out, int flags) {
        // each field is written as key then value, -1 ends the list
        out.writeInt(6646);
        out.writeString(promoDisplayDesc);
        out.writeInt(55267);
        out.writeInt(quantity);
        out.writeInt(8625);
        out.writeInt(totalAmount);
        out.writeInt(21968);
        out.writeString(skuName);
        // -1 closes the list, so no key may be -1. A new key written here also needs a case in the
        // Parcel constructor, or its value would be read as the next key.
        out.writeInt(-1);
    }

	@Override
    public int describeContents() {
        return 0;
    }

	private SassPadOrderBillItemVO(Parcel in) {
		// Starts from the no-argument constructor, so any key missing from the Parcel leaves its
		// field null or 0.
		this();
		while (true) {
			// Keys are read until the -1 marker, one key followed by its value each time.
			int index = in.readInt();
			if (index == -1)
				break;
			switch (index) {
				case 6646:
					this.promoDisplayDesc = in.readString();
					break;
				case 55267:
					this.quantity = in.readInt();
					break;
				case 8625:
					this.totalAmount = in.readInt();
					break;
				case 21968:
					this.skuName = in.readString();
					break;
			}
		}
	}
}
