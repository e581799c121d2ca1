/*
 * Carries one entry of an order's cardTimes list: counts, flags, prices and product identity, plus
 * a nested products array of PadRightsProductDTO. It decodes from an archive stream or a Parcel by
 * looping over int member hashes and assigning the field that matches each one, and encodes back
 * to a Parcel, a DPObject or a JSON string. PadCardOrderVO uses this class's ARRAY_CREATOR,
 * CREATOR and toDPObjects to handle cardTimes. This class in turn uses PadRightsProductDTO's
 * ARCHIVE_CREATOR, CREATOR and toDPObjects to handle products.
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

public class PadCardTimesDTO implements Parcelable, ArchiveCallback {

	@SerializedName("times")
	public int times;

	@SerializedName("freeTimes")
	public int freeTimes;

	@SerializedName("isTimesUnlimited")
	public int isTimesUnlimited;

	@SerializedName("productAdaptType")
	public int productAdaptType;

	@SerializedName("products")
	public PadRightsProductDTO[] products;

	@SerializedName("vipPrice")
	public long vipPrice;

	@SerializedName("productName")
	public String productName;

	@SerializedName("productType")
	public int productType;

	@SerializedName("price")
	public long price;

	@SerializedName("productId")
	public int productId;

	@Override
	public void process(ArchiveReader reader) throws ArchiveException {
		// Stops when nextMemberHash returns zero or less. Any positive hash not in the switch is
		// skipped with skipAny, so the members that follow still decode correctly.
		while (true) {
			int what = reader.nextMemberHash();
			if (what <= 0) {
				break;
			}
			switch (what) {
			case 49584:
				freeTimes = reader.readInt();
				break;
			case 46264:
				isTimesUnlimited = reader.readInt();
				break;
			case 19278:
				productAdaptType = reader.readInt();
				break;
			case 5455:
				// Array elements are created through PadRightsProductDTO.ARCHIVE_CREATOR.
				products = reader.readArray(PadRightsProductDTO.ARCHIVE_CREATOR);
				break;
			case 54488:
				vipPrice = reader.readLong();
				break;
			case 2830:
				productName = reader.readString();
				break;
			// Hashes 466, 26590, 46870 and 38692 are also used in PadCardTimeDTO, but here they
			// decode plain ints and a long instead of wrapper objects.
			case 466:
				times = reader.readInt();
				break;
			case 26590:
				productType = reader.readInt();
				break;
			case 46870:
				price = reader.readLong();
				break;
			case 38692:
				productId = reader.readInt();
				break;
			default:
				reader.skipAny();
				break;
			}
		}
	}

	/**
	 * getItem returns a new empty instance only for type code 50568 and null otherwise;
	 * createArray returns a null-filled array.
	 */
	public static final ElementProvider<PadCardTimesDTO> ARRAY_CREATOR = new ElementProvider<PadCardTimesDTO>() {

		public PadCardTimesDTO createItem(int type) {
			return (type == 50568) ? new PadCardTimesDTO() : null;
		}

		public PadCardTimesDTO[] newArray(int size) {
			return new PadCardTimesDTO[size];
		}

		@Override
		public PadCardTimesDTO[] createArray(int size) {
			return newArray(size);
		}

		@Override
		public PadCardTimesDTO getItem(int type) {
			return createItem(type);
		}

	};

	// Each value is preceded by its member hash; -1 marks the end.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(49584);
		dest.writeInt(freeTimes);
		dest.writeInt(46264);
		dest.writeInt(isTimesUnlimited);
		dest.writeInt(19278);
		dest.writeInt(productAdaptType);
		dest.writeInt(5455);
		// writeTypedArray writes a null marker for a null products array and calls writeToParcel
		// on each element; the constructor reads the array back with createTypedArray and
		// PadRightsProductDTO.CREATOR.
		dest.writeTypedArray(products, flags);
		dest.writeInt(54488);
		dest.writeLong(vipPrice);
		dest.writeInt(2830);
		dest.writeString(productName);
		dest.writeInt(466);
		dest.writeInt(times);
		dest.writeInt(26590);
		dest.writeInt(productType);
		dest.writeInt(46870);
		dest.writeLong(price);
		dest.writeInt(38692);
		dest.writeInt(productId);
		dest.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PadCardTimesDTO() {

	}

	/**
	 * Reads the hash and value pairs written by writeToParcel until the terminator. Each case must
	 * use the read call that matches the write call for that hash, or every later value is
	 * misread.
	 */
	private PadCardTimesDTO(Parcel src) {
		while (true) {
			int what = src.readInt();
			if (what == -1) {
				break;
			}
			switch (what) {
			case 49584:
				freeTimes = src.readInt();
				break;
			case 46264:
				isTimesUnlimited = src.readInt();
				break;
			case 19278:
				productAdaptType = src.readInt();
				break;
			case 5455:
				products = src.createTypedArray(PadRightsProductDTO.CREATOR);
				break;
			case 54488:
				vipPrice = src.readLong();
				break;
			case 2830:
				productName = src.readString();
				break;
			case 466:
				times = src.readInt();
				break;
			case 26590:
				productType = src.readInt();
				break;
			case 46870:
				price = src.readLong();
				break;
			case 38692:
				productId = src.readInt();
				break;
			}
		}
	}

	public static final Parcelable.Creator<PadCardTimesDTO> CREATOR = new Parcelable.Creator<PadCardTimesDTO>() {
		public PadCardTimesDTO fromParcel(Parcel source) {
			return new PadCardTimesDTO(source);
		}

		public PadCardTimesDTO[] createArray(int size) {
			return new PadCardTimesDTO[size];
		}

		@Override
		public PadCardTimesDTO createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public PadCardTimesDTO[] newArray(int size) {
			return createArray(size);
		}
	};

	/**
	 * A null or empty input returns null; otherwise each non-null element is converted and each
	 * null element stays null at its index.
	 */
	public static DPObject[] toDPObjects(PadCardTimesDTO[] array) {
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
		// products goes through PadRightsProductDTO.toDPObjects, so both a null and an empty
		// products array are stored as null.
		return new DPObject("PadCardTimesDTO").edit().putInt("freeTimes", freeTimes).putInt("isTimesUnlimited", isTimesUnlimited).putInt("productAdaptType", productAdaptType)
				.putArray("products", PadRightsProductDTO.toDPObjects(products)).putLong("vipPrice", vipPrice).putString("productName", productName).putInt("times", times).putInt("productType", productType)
				.putLong("price", price).putInt("productId", productId)
				.generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
