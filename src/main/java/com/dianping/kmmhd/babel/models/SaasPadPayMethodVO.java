/*
 * Holds one payment option (a type code, its description text and an array of cards) and converts
 * it four ways: to a DPObject, to JSON through Gson, from the archive stream through process, and
 * to and from an Android Parcel. The archive and Parcel paths tag each field with an integer key.
 * The same three keys must stay in step across process, writeToParcel and the Parcel constructor.
 * The card array is handed to SaasPadPayMethodClientCardVO's own converters on every path.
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

/**
 * 支付方式
 */
public class SaasPadPayMethodVO implements Parcelable, ArchiveCallback {

	/**
	 * list of payment card
	 */
	@SerializedName("clientCards")
	public SaasPadPayMethodClientCardVO[] clientCards;
	/**
	 * 支付方式描述
	 */
	@SerializedName("amountTypeDesc")
	public String amountTypeDesc;
	/**
	 * 支付方式
	 */
	@SerializedName("amountType")
	public int amountType;

	/**
     * Used for creating DPObject
     */
    public static DPObject[] toDPObjects(SaasPadPayMethodVO[] items) {
        // Returns null, not an empty array, when items is null or empty. Otherwise the result has
        // the same length, and a null slot stays null, so [a, null] gives [a's DPObject, null].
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
        // The object is built through an editor and produced by generate(). The card array goes
        // through the card class's own toDPObjects.
        return new DPObject("SaasPadPayMethodVO").edit()
                .putArray("clientCards", SaasPadPayMethodClientCardVO.toDPObjects(clientCards))
                .putString("amountTypeDesc", amountTypeDesc)
                .putInt("amountType", amountType)
                .generate();
    }

    public String toJson() {
        // Gson writes each field under its @SerializedName name and leaves out the static
        // ARCHIVE_CREATOR and CREATOR.
        return new Gson().toJson(this);
    }
    
	public SaasPadPayMethodVO() {
	}
	
	@Override
    public void process(ArchiveReader reader) throws ArchiveException {
        int key = 0;
        // The loop ends when nextMemberHash() returns 0 or less. Keys with no case are skipped, so extra
        // fields in the data do not break parsing, and fields that never appear keep 0 or null.
        while ((key = reader.nextMemberHash()) > 0) {
            switch (key) {
				case 24138:
					clientCards = reader.readArray(SaasPadPayMethodClientCardVO.archiveCreator);
					break;
				case 13840:
					amountTypeDesc = reader.readString();
					break;
				case 52384:
					amountType = reader.readInt();
					break;
                default:
                    // continue and break act alike here because the switch is the last statement
                    // in the loop body.
                    reader.skipAny();
                    continue;
            }
        }
    }

	public static final ElementProvider<SaasPadPayMethodVO> ARCHIVE_CREATOR = new ElementProvider<SaasPadPayMethodVO>() {
        // 9251 is the archive type id of this class
        @Override
        public SaasPadPayMethodVO getItem(int type) {
            if (type == 9251)
                return new SaasPadPayMethodVO();
            // Any other type id yields null, so this provider only creates SaasPadPayMethodVO.
            return null;
        }

        @Override
        public SaasPadPayMethodVO[] createArray(int size) {
            return new SaasPadPayMethodVO[size];
        }
    };

	public static final Parcelable.Creator<SaasPadPayMethodVO> CREATOR = new Parcelable.Creator<SaasPadPayMethodVO>() {

		@Override
		public SaasPadPayMethodVO[] newArray(int size) {
			return new SaasPadPayMethodVO[size];
		}

		@Override
		public SaasPadPayMethodVO createFromParcel(Parcel source) {
			return new SaasPadPayMethodVO(source);
		}
	};
	
	@Override
    public void writeToParcel(Parcel out, int flags) {
        // each field is written as key then value, -1 ends the list
        out.writeInt(24138);
        // Pairs with createTypedArray in the Parcel constructor, and both rely on the card class's
        // Parcelable code.
        out.writeTypedArray(clientCards, flags);
        out.writeInt(13840);
        out.writeString(amountTypeDesc);
        out.writeInt(52384);
        out.writeInt(amountType);
        // No field key may be -1. A key added here also needs a case in the Parcel constructor; a
        // key with no case leaves its value unread, and that value would then be taken as the next
        // key.
        out.writeInt(-1);
    }

	@Override
    public int describeContents() {
        return 0;
    }

	private SaasPadPayMethodVO(Parcel in) {
		// Starts from the no-argument constructor, so a field whose key never appears stays null
		// or 0.
		this();
		while (true) {
			int index = in.readInt();
			if (index == -1)
				break;
			switch (index) {
				case 24138:
					this.clientCards = in.createTypedArray(SaasPadPayMethodClientCardVO.CREATOR);
					break;
				case 13840:
					this.amountTypeDesc = in.readString();
					break;
				case 52384:
					this.amountType = in.readInt();
					break;
			}
		}
	}
}
