/*
 * Holds one card order record and moves it between four forms: an archive stream read by process,
 * an Android Parcel written by writeToParcel and read back through CREATOR, a DPObject built by
 * toDPObject, and a Gson JSON string. Archive and Parcel decoding work the same way. A loop reads
 * an int member hash, assigns the field that matches it, and stops at a sentinel, so members can
 * arrive in any order. Members that are absent keep their Java defaults (0, 0.0 or null). In every
 * form the cardTimes array is handed to PadCardTimesDTO through its ARRAY_CREATOR, CREATOR and
 * toDPObjects.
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

public class PadCardOrderVO implements Parcelable, ArchiveCallback {

	@SerializedName("payAmount")
	public long payAmount;

	@SerializedName("discountType")
	public int discountType;

	@SerializedName("moduleVersion")
	public int moduleVersion;

	@SerializedName("mainType")
	public int mainType;

	@SerializedName("effectiveEndDate")
	public long effectiveEndDate;

	@SerializedName("clientName")
	public String clientName;

	@SerializedName("sex")
	public int sex;

	@SerializedName("mobilephone")
	public String mobilephone;

	@SerializedName("clientCardCode")
	public String clientCardCode;

	@SerializedName("paySuccessTime")
	public long paySuccessTime;

	@SerializedName("discount")
	public double discount;

	@SerializedName("freeAmount")
	public long freeAmount;

	@SerializedName("cardTimes")
	public PadCardTimesDTO[] cardTimes;

	@SerializedName("orderStatus")
	public int orderStatus;

	@SerializedName("orderCode")
	public String orderCode;

	@SerializedName("storedValue")
	public long storedValue;

	@SerializedName("cardName")
	public String cardName;

	@SerializedName("shopNames")
	public String[] shopNames;

	@SerializedName("addTime")
	public long addTime;

	@SerializedName("actualPayAmount")
	public long actualPayAmount;

	@SerializedName("orderType")
	public int orderType;

	@Override
	public void process(ArchiveReader reader) throws ArchiveException {
		// Reads members until nextMemberHash returns zero or a negative value. A positive hash not
		// listed in the switch goes to skipAny, which consumes its value so the next hash is read
		// from the right position.
		while (true) {
			int what = reader.nextMemberHash();
			if (what <= 0) {
				break;
			}
			switch (what) {
			case 32531:
				payAmount = reader.readLong();
				break;
			case 53466:
				discountType = reader.readInt();
				break;
			case 36694:
				moduleVersion = reader.readInt();
				break;
			case 31724:
				mainType = reader.readInt();
				break;
			case 17856:
				effectiveEndDate = reader.readLong();
				break;
			case 17733:
				clientName = reader.readString();
				break;
			case 48231:
				sex = reader.readInt();
				break;
			case 28823:
				mobilephone = reader.readString();
				break;
			case 64000:
				clientCardCode = reader.readString();
				break;
			case 8413:
				paySuccessTime = reader.readLong();
				break;
			case 25865:
				discount = reader.readDouble();
				break;
			case 31331:
				freeAmount = reader.readLong();
				break;
			case 63187:
				// Elements are built through PadCardTimesDTO.ARRAY_CREATOR, which only produces an
				// instance for its own type code and returns null for any other.
				cardTimes = reader.readArray(PadCardTimesDTO.ARRAY_CREATOR);
				break;
			case 29129:
				orderStatus = reader.readInt();
				break;
			case 47866:
				orderCode = reader.readString();
				break;
			case 58839:
				storedValue = reader.readLong();
				break;
			case 40644:
				cardName = reader.readString();
				break;
			case 62545:
				shopNames = reader.readStringArray();
				break;
			case 48260:
				addTime = reader.readLong();
				break;
			case 47347:
				actualPayAmount = reader.readLong();
				break;
			case 56065:
				orderType = reader.readInt();
				break;
			default:
				reader.skipAny();
				break;
			}
		}
	}

	/**
	 * Supplies instances for archive arrays. getItem returns a new empty order only when the type
	 * code equals 2392 and null for any other code; createArray allocates a null-filled array of
	 * the requested size.
	 */
	public static final ElementProvider<PadCardOrderVO> ARRAY_CREATOR = new ElementProvider<PadCardOrderVO>() {

		public PadCardOrderVO createItem(int type) {
			return (type == 2392) ? new PadCardOrderVO() : null;
		}

		public PadCardOrderVO[] newArray(int size) {
			return new PadCardOrderVO[size];
		}

		@Override
		public PadCardOrderVO[] createArray(int size) {
			return newArray(size);
		}

		@Override
		public PadCardOrderVO getItem(int type) {
			return createItem(type);
		}

	};

	// Each value is preceded by its member hash; -1 marks the end.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every field is written, even when a string or array is null. Each hash here must pair
		// with the same kind of write as the Parcel read in the matching case of the private
		// constructor. Order does not matter because reads are dispatched by hash, but a type
		// mismatch shifts every later read.
		dest.writeInt(32531);
		dest.writeLong(payAmount);
		dest.writeInt(53466);
		dest.writeInt(discountType);
		dest.writeInt(36694);
		dest.writeInt(moduleVersion);
		dest.writeInt(31724);
		dest.writeInt(mainType);
		dest.writeInt(17856);
		dest.writeLong(effectiveEndDate);
		dest.writeInt(17733);
		dest.writeString(clientName);
		dest.writeInt(48231);
		dest.writeInt(sex);
		dest.writeInt(28823);
		dest.writeString(mobilephone);
		dest.writeInt(64000);
		dest.writeString(clientCardCode);
		dest.writeInt(8413);
		dest.writeLong(paySuccessTime);
		dest.writeInt(25865);
		dest.writeDouble(discount);
		dest.writeInt(31331);
		dest.writeLong(freeAmount);
		dest.writeInt(63187);
		// writeTypedArray stores a null cardTimes as a null marker and calls writeToParcel on each
		// element, so a null array survives the round trip.
		dest.writeTypedArray(cardTimes, flags);
		dest.writeInt(29129);
		dest.writeInt(orderStatus);
		dest.writeInt(47866);
		dest.writeString(orderCode);
		dest.writeInt(58839);
		dest.writeLong(storedValue);
		dest.writeInt(40644);
		dest.writeString(cardName);
		dest.writeInt(62545);
		dest.writeStringArray(shopNames);
		dest.writeInt(48260);
		dest.writeLong(addTime);
		dest.writeInt(47347);
		dest.writeLong(actualPayAmount);
		dest.writeInt(56065);
		dest.writeInt(orderType);
		dest.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves every field at its Java default; ARRAY_CREATOR uses it to create the empty object
	 * that process then fills.
	 */
	public PadCardOrderVO() {

	}

	/**
	 * Rebuilds an order from data written by writeToParcel by reading a hash, then the value with
	 * the read call that matches its write call. Fields whose hash never appears keep their
	 * defaults.
	 */
	private PadCardOrderVO(Parcel src) {
		while (true) {
			int what = src.readInt();
			if (what == -1) {
				break;
			}
			switch (what) {
			case 32531:
				payAmount = src.readLong();
				break;
			case 53466:
				discountType = src.readInt();
				break;
			case 36694:
				moduleVersion = src.readInt();
				break;
			case 31724:
				mainType = src.readInt();
				break;
			case 17856:
				effectiveEndDate = src.readLong();
				break;
			case 17733:
				clientName = src.readString();
				break;
			case 48231:
				sex = src.readInt();
				break;
			case 28823:
				mobilephone = src.readString();
				break;
			case 64000:
				clientCardCode = src.readString();
				break;
			case 8413:
				paySuccessTime = src.readLong();
				break;
			case 25865:
				discount = src.readDouble();
				break;
			case 31331:
				freeAmount = src.readLong();
				break;
			case 63187:
				// createTypedArray returns null for a null marker, otherwise it builds each
				// element with PadCardTimesDTO.CREATOR.
				cardTimes = src.createTypedArray(PadCardTimesDTO.CREATOR);
				break;
			case 29129:
				orderStatus = src.readInt();
				break;
			case 47866:
				orderCode = src.readString();
				break;
			case 58839:
				storedValue = src.readLong();
				break;
			case 40644:
				cardName = src.readString();
				break;
			case 62545:
				shopNames = src.createStringArray();
				break;
			case 48260:
				addTime = src.readLong();
				break;
			case 47347:
				actualPayAmount = src.readLong();
				break;
			case 56065:
				orderType = src.readInt();
				break;
			}
		}
	}

	/**
	 * The Parcelable entry point. createFromParcel and newArray forward to fromParcel and
	 * createArray, which do the work.
	 */
	public static final Parcelable.Creator<PadCardOrderVO> CREATOR = new Parcelable.Creator<PadCardOrderVO>() {
		public PadCardOrderVO fromParcel(Parcel source) {
			return new PadCardOrderVO(source);
		}

		public PadCardOrderVO[] createArray(int size) {
			return new PadCardOrderVO[size];
		}

		@Override
		public PadCardOrderVO createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public PadCardOrderVO[] newArray(int size) {
			return createArray(size);
		}
	};

	/**
	 * Returns null for a null or empty input. Otherwise it returns an array of the same length in
	 * which null elements stay null; for example, [a, null] becomes [a.toDPObject(), null].
	 */
	public static DPObject[] toDPObjects(PadCardOrderVO[] array) {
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

	/**
	 * Builds a DPObject named PadCardOrderVO with one entry per field under its JSON name.
	 * cardTimes passes through PadCardTimesDTO.toDPObjects, so an empty array is stored as null
	 * just like a null one.
	 */
	public DPObject toDPObject() {
		return new DPObject("PadCardOrderVO").edit().putLong("payAmount", payAmount).putInt("discountType", discountType).putInt("moduleVersion", moduleVersion)
				.putInt("mainType", mainType).putLong("effectiveEndDate", effectiveEndDate).putString("clientName", clientName).putInt("sex", sex).putString("mobilephone", mobilephone)
				.putString("clientCardCode", clientCardCode).putLong("paySuccessTime", paySuccessTime).putDouble("discount", discount).putLong("freeAmount", freeAmount)
				.putArray("cardTimes", PadCardTimesDTO.toDPObjects(cardTimes)).putInt("orderStatus", orderStatus).putString("orderCode", orderCode).putLong("storedValue", storedValue)
				.putString("cardName", cardName).putStringArray("shopNames", shopNames).putLong("addTime", addTime).putLong("actualPayAmount", actualPayAmount).putInt("orderType", orderType)
				.generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
