/*
 * Describes one timed product entry in which times, productType and productId are IntegerWrapper
 * objects rather than plain ints, and converts it between archive, Parcel, DPObject and JSON
 * forms. Archive and Parcel decoding both loop over int member hashes and fill the field that
 * matches each one, so members that are absent leave the defaults in place. Every nested wrapper
 * is handled by IntegerWrapper itself: its archiveCreator when reading an archive, writeParcelable
 * and readParcelable for a Parcel, and its toDPObject for DPObject output.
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

public class PadCardTimeDTO implements Parcelable, ArchiveCallback {

	@SerializedName("isExtraTimes")
	public int isExtraTimes;

	@SerializedName("payAmount")
	public String payAmount;

	@SerializedName("times")
	public IntegerWrapper times;

	@SerializedName("productCode")
	public String productCode;

	@SerializedName("productType")
	public IntegerWrapper productType;

	@SerializedName("price")
	public long price;

	@SerializedName("productId")
	public IntegerWrapper productId;

	@Override
	public void process(ArchiveReader reader) throws ArchiveException {
		// Stops when nextMemberHash returns zero or less; any unmatched positive hash is consumed
		// by skipAny so later members stay aligned.
		while (true) {
			int what = reader.nextMemberHash();
			if (what <= 0) {
				break;
			}
			switch (what) {
			case 9406:
				isExtraTimes = reader.readInt();
				break;
			case 32531:
				payAmount = reader.readString();
				break;
			case 466:
				// readObject builds the wrapper through IntegerWrapper.archiveCreator. The same
				// hash decodes times as a plain int in PadCardTimesDTO.
				times = reader.readObject(IntegerWrapper.archiveCreator);
				break;
			case 30835:
				productCode = reader.readString();
				break;
			case 26590:
				productType = reader.readObject(IntegerWrapper.archiveCreator);
				break;
			case 46870:
				price = reader.readLong();
				break;
			case 38692:
				productId = reader.readObject(IntegerWrapper.archiveCreator);
				break;
			default:
				reader.skipAny();
				break;
			}
		}
	}

	/**
	 * getItem returns a new empty instance only for type code 49522 and null for any other code.
	 */
	public static final ElementProvider<PadCardTimeDTO> ARRAY_CREATOR = new ElementProvider<PadCardTimeDTO>() {

		public PadCardTimeDTO createItem(int type) {
			return (type == 49522) ? new PadCardTimeDTO() : null;
		}

		public PadCardTimeDTO[] newArray(int size) {
			return new PadCardTimeDTO[size];
		}

		@Override
		public PadCardTimeDTO[] createArray(int size) {
			return newArray(size);
		}

		@Override
		public PadCardTimeDTO getItem(int type) {
			return createItem(type);
		}

	};

	// Each value is preceded by its member hash; -1 marks the end.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(9406);
		dest.writeInt(isExtraTimes);
		dest.writeInt(32531);
		dest.writeString(payAmount);
		dest.writeInt(466);
		// writeParcelable writes the wrapper's class name ahead of its data and writes a null
		// marker for a null field, which readParcelable turns back into null.
		dest.writeParcelable(times, flags);
		dest.writeInt(30835);
		dest.writeString(productCode);
		dest.writeInt(26590);
		dest.writeParcelable(productType, flags);
		dest.writeInt(46870);
		dest.writeLong(price);
		dest.writeInt(38692);
		dest.writeParcelable(productId, flags);
		dest.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PadCardTimeDTO() {

	}

	/**
	 * Reads the hash and value pairs written by writeToParcel. Each wrapper is rebuilt with
	 * readParcelable, so its class must be loadable through the loader passed in.
	 */
	private PadCardTimeDTO(Parcel src) {
		while (true) {
			int what = src.readInt();
			if (what == -1) {
				break;
			}
			switch (what) {
			case 9406:
				isExtraTimes = src.readInt();
				break;
			case 32531:
				payAmount = src.readString();
				break;
			case 466:
				// A SingleClassLoader tied to IntegerWrapper is passed as the class loader that
				// readParcelable uses to resolve the class name stored in the Parcel.
				times = src.readParcelable(new SingleClassLoader(IntegerWrapper.class));
				break;
			case 30835:
				productCode = src.readString();
				break;
			case 26590:
				productType = src.readParcelable(new SingleClassLoader(IntegerWrapper.class));
				break;
			case 46870:
				price = src.readLong();
				break;
			case 38692:
				productId = src.readParcelable(new SingleClassLoader(IntegerWrapper.class));
				break;
			}
		}
	}

	public static final Parcelable.Creator<PadCardTimeDTO> CREATOR = new Parcelable.Creator<PadCardTimeDTO>() {
		public PadCardTimeDTO fromParcel(Parcel source) {
			return new PadCardTimeDTO(source);
		}

		public PadCardTimeDTO[] createArray(int size) {
			return new PadCardTimeDTO[size];
		}

		@Override
		public PadCardTimeDTO createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public PadCardTimeDTO[] newArray(int size) {
			return createArray(size);
		}
	};

	/**
	 * A null or empty input returns null. Otherwise the array keeps its length, and a null element
	 * maps to null at the same index.
	 */
	public static DPObject[] toDPObjects(PadCardTimeDTO[] array) {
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
		// Each wrapper becomes a nested DPObject, or null when the field is null, so anyone
		// reading this DPObject must allow for missing nested entries.
		return new DPObject("PadCardTimeDTO").edit().putInt("isExtraTimes", isExtraTimes).putString("payAmount", payAmount).putObject("times", (null == times) ? null : times.toDPObject())
				.putString("productCode", productCode).putObject("productType", (null == productType) ? null : productType.toDPObject()).putLong("price", price)
				.putObject("productId", (null != productId) ? productId.toDPObject() : null)
				.generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
