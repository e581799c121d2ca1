/*
 * Pairs a product name with an integer product ID and converts the pair between archive, Parcel,
 * DPObject and JSON forms. It uses the same hash-tagged read loop as the other models in this
 * package, so either field can be absent and keep its default.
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

public class PadCardTimesItemsVO implements Parcelable, ArchiveCallback {

	@SerializedName("productName")
	public String productName;

	@SerializedName("productID")
	public int productID;

	@Override
	public void process(ArchiveReader reader) throws ArchiveException {
		// A non-positive hash ends the loop, and any positive hash other than 2830 and 38660 is
		// consumed by skipAny. Hash 2830 also decodes productName in PadCardTimesDTO.
		while (true) {
			int what = reader.nextMemberHash();
			if (what <= 0) {
				break;
			}
			switch (what) {
			case 2830:
				productName = reader.readString();
				break;
			case 38660:
				productID = reader.readInt();
				break;
			default:
				reader.skipAny();
				break;
			}
		}
	}

	/**
	 * getItem returns a new empty instance only for type code 22551 and null for any other code.
	 */
	public static final ElementProvider<PadCardTimesItemsVO> ARRAY_CREATOR = new ElementProvider<PadCardTimesItemsVO>() {

		public PadCardTimesItemsVO createItem(int type) {
			return (type == 22551) ? new PadCardTimesItemsVO() : null;
		}

		public PadCardTimesItemsVO[] newArray(int size) {
			return new PadCardTimesItemsVO[size];
		}

		@Override
		public PadCardTimesItemsVO[] createArray(int size) {
			return newArray(size);
		}

		@Override
		public PadCardTimesItemsVO getItem(int type) {
			return createItem(type);
		}

	};

	// Each value is preceded by its member hash; -1 marks the end.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(2830);
		dest.writeString(productName);
		dest.writeInt(38660);
		dest.writeInt(productID);
		dest.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PadCardTimesItemsVO() {

	}

	/**
	 * Reads the pairs written by writeToParcel. If a Parcel carries only the terminator,
	 * productName stays null and productID stays 0.
	 */
	private PadCardTimesItemsVO(Parcel src) {
		while (true) {
			int what = src.readInt();
			if (what == -1) {
				break;
			}
			switch (what) {
			case 2830:
				productName = src.readString();
				break;
			case 38660:
				productID = src.readInt();
				break;
			}
		}
	}

	public static final Parcelable.Creator<PadCardTimesItemsVO> CREATOR = new Parcelable.Creator<PadCardTimesItemsVO>() {
		public PadCardTimesItemsVO fromParcel(Parcel source) {
			return new PadCardTimesItemsVO(source);
		}

		public PadCardTimesItemsVO[] createArray(int size) {
			return new PadCardTimesItemsVO[size];
		}

		@Override
		public PadCardTimesItemsVO createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public PadCardTimesItemsVO[] newArray(int size) {
			return createArray(size);
		}
	};

	/**
	 * A null or empty input returns null; otherwise the output has the same length, and null
	 * elements stay null.
	 */
	public static DPObject[] toDPObjects(PadCardTimesItemsVO[] array) {
		DPObject[] result = null;
		if (null != array && array.length > 0) {
			result = new DPObject[array.length];
			int size = array.length;
			for (int i = 0; i < size; ++i) {
				result[i] = (null != array[i]) ? array[i].toDPObject() : null;
			}
		}
		return result;
	}

	public DPObject toDPObject() {
		// The DPObject is named PadCardTimesItemsVO and its keys match the JSON names, including
		// the capitalised productID.
		return new DPObject("PadCardTimesItemsVO").edit().putString("productName", productName).putInt("productID", productID)
				.generate();
	}

	/**
	 * Creates a new Gson on each call; a null productName is left out of the output by Gson's
	 * default settings.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
