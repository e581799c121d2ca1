/*
 * Carries one received coupon and converts it among a tagged archive read by process, an Android
 * Parcel written by writeToParcel and read back by the private constructor, a DPObject and a JSON
 * string. As in PadClientMembershipCardDTO, each field's integer tag must match across the archive
 * switch, the Parcel switch and the writer. Coupon rules and visual shops are nested arrays
 * handled by their own classes. The rule array goes through PadCouponRuleDTO's factory, creator
 * and toDPObjectArray.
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
 * 优惠券领取信息DTO
 */
public class PadCouponReceiveDTO implements Parcelable, ArchiveCallback {
	/**
	 * 优惠券领取的唯一ID
	 */
	@SerializedName("couponReceiveID")
	public long couponReceiveId;

	/**
	 * 优惠券ID
	 */
	@SerializedName("couponID")
	public long couponId;

	/**
	 * 优惠券可用的项目ID
	 */
	@SerializedName("productID")
	public long productId;

	/**
	 * 优惠券可用的项目名称
	 */
	@SerializedName("productName")
	public String productName;

	/**
	 * 项目分类
	 */
	@SerializedName("productType")
	public int productType;

	/**
	 * 金额
	 */
	@SerializedName("amount")
	public long amount;

	/**
	 * 优惠券的条件
	 */
	@SerializedName("couponRules")
	public PadCouponRuleDTO[] couponRules;

	/**
	 * 状态
	 */
	@SerializedName("status")
	public int status;

	/**
	 * 优惠券类型
	 */
	@SerializedName("type")
	public int type;

	/**
	 * 优惠券的描述
	 */
	@SerializedName("desc")
	public String description;

	/**
	 * 优惠券的名称
	 */
	@SerializedName("name")
	public String name;

	/**
	 * 优惠券的结束时间
	 */
	@SerializedName("endTime")
	public long endTime;

	/**
	 * 优惠券的开始时间
	 */
	@SerializedName("beginTime")
	public long beginTime;

	/**
	 * 是否已读
	 */
	@SerializedName("readStatus")
	public int readStatus;

	/**
	 * 折扣占比
	 */
	@SerializedName("discount")
	public double discount;

	/**
	 * 优惠券适用的门店列表
	 */
	@SerializedName("visualShopIDs")
	public int[] visualShopIds;

	/**
	 * 门店信息列表
	 */
	@SerializedName("visualShopDTOs")
	public PadCouponVisualShopDTO[] visualShops;

	/**
	 * Android rebuilds instances through this field. Decoding happens in the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<PadCouponReceiveDTO> CREATOR = new Parcelable.Creator<PadCouponReceiveDTO>() {

		@Override
		public PadCouponReceiveDTO[] newArray(int size) {
			return new PadCouponReceiveDTO[size];
		}

		@Override
		public PadCouponReceiveDTO createFromParcel(Parcel source) {
			return new PadCouponReceiveDTO(source);
		}

	};

	public static final ElementProvider<PadCouponReceiveDTO> ARCHIVE_FACTORY = new ElementProvider<PadCouponReceiveDTO>() {

		@Override
		public PadCouponReceiveDTO[] createArray(int size) {
			return new PadCouponReceiveDTO[size];
		}

		@Override
		public PadCouponReceiveDTO getItem(int type) {
			// Only type code 21024 yields a new, empty instance; any other code gives null.
			return type == 21024 ? new PadCouponReceiveDTO() : null;
		}

	};

	public PadCouponReceiveDTO() {
	}

	/**
	 * Members arrive in any order, and absent ones keep their current value. The tags for
	 * description (65215) and discount (25865) are the same numbers used for the same-named
	 * members in PadClientMembershipCardDTO.
	 */
	@Override
	public void process(ArchiveReader reader) throws ArchiveException {
		while (true) {
			int tag = reader.nextMemberHash();

			if (tag <= 0) {
				break;
			}
			switch (tag) {
			case 17227:
				visualShopIds = reader.readIntArray();
				break;
			case 2830:
				productName = reader.readString();
				break;
			case 38660:
				productId = reader.readLong();
				break;
			case 31416:
				name = reader.readString();
				break;
			case 34348:
				couponId = reader.readLong();
				break;
			case 22466:
				couponReceiveId = reader.readLong();
				break;
			case 51835:
				endTime = reader.readLong();
				break;
			case 61184:
				readStatus = reader.readInt();
				break;
			case 795:
				beginTime = reader.readLong();
				break;
			case 1343:
				status = reader.readInt();
				break;
			case 36620:
				type = reader.readInt();
				break;
			case 65215:
				description = reader.readString();
				break;
			case 26590:
				productType = reader.readInt();
				break;
			case 64482:
				amount = reader.readLong();
				break;
			case 52775:
				// Rule elements come from PadCouponRuleDTO.ARCHIVE_FACTORY, which builds an
				// element only for type code 11202.
				couponRules = reader.readArray(PadCouponRuleDTO.ARCHIVE_FACTORY);
				break;
			case 13526:
				visualShops = reader.readArray(PadCouponVisualShopDTO.DP_CREATOR);
				break;
			case 25865:
				discount = reader.readDouble();
				break;
			default:
				// Skipping unknown members keeps the reader aligned with the next hash.
				reader.skipAny();
				break;
			}

		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Uses the same tag-driven loop as the archive path, ending at -1. The parcel must hold only
	 * the tags listed here, as writeToParcel produces, since there is no default case to step over
	 * an unknown value.
	 */
	private PadCouponReceiveDTO(Parcel parcel) {
		while (true) {
			int id = parcel.readInt();
			if (id == -1) {
				break;
			}
			switch (id) {
			case 17227:
				visualShopIds = parcel.createIntArray();
				break;
			case 2830:
				productName = parcel.readString();
				break;
			case 38660:
				productId = parcel.readLong();
				break;
			case 31416:
				name = parcel.readString();
				break;
			case 34348:
				couponId = parcel.readLong();
				break;
			case 22466:
				couponReceiveId = parcel.readLong();
				break;
			case 51835:
				endTime = parcel.readLong();
				break;
			case 61184:
				readStatus = parcel.readInt();
				break;
			case 795:
				beginTime = parcel.readLong();
				break;
			case 1343:
				status = parcel.readInt();
				break;
			case 36620:
				type = parcel.readInt();
				break;
			case 65215:
				description = parcel.readString();
				break;
			case 26590:
				productType = parcel.readInt();
				break;
			case 64482:
				amount = parcel.readLong();
				break;
			case 52775:
				// A null array written by writeTypedArray comes back as null, not as an empty
				// array.
				couponRules = parcel.createTypedArray(PadCouponRuleDTO.CREATOR);
				break;
			case 13526:
				visualShops = parcel.createTypedArray(PadCouponVisualShopDTO.CREATOR);
				break;
			case 25865:
				discount = parcel.readDouble();
				break;
			}
		}

	}

	/**
	 * Writes all 17 fields as tag/value pairs in an order of its own, then the -1 terminator. Only
	 * the value type after each tag has to match the constructor; for example, 64482 is followed
	 * by writeLong and read back with readLong into amount.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(2830);
		parcel.writeString(productName);
		parcel.writeInt(52775);
		parcel.writeTypedArray(couponRules, flags);
		parcel.writeInt(51835);
		parcel.writeLong(endTime);
		parcel.writeInt(795);
		parcel.writeLong(beginTime);
		parcel.writeInt(61184);
		parcel.writeInt(readStatus);
		parcel.writeInt(1343);
		parcel.writeInt(status);
		parcel.writeInt(38660);
		parcel.writeLong(productId);
		parcel.writeInt(26590);
		parcel.writeInt(productType);
		parcel.writeInt(25865);
		parcel.writeDouble(discount);
		parcel.writeInt(64482);
		parcel.writeLong(amount);
		parcel.writeInt(65215);
		parcel.writeString(description);
		parcel.writeInt(36620);
		parcel.writeInt(type);
		parcel.writeInt(31416);
		parcel.writeString(name);
		parcel.writeInt(13526);
		parcel.writeTypedArray(visualShops, flags);
		parcel.writeInt(17227);
		parcel.writeIntArray(visualShopIds);
		parcel.writeInt(22466);
		parcel.writeLong(couponReceiveId);
		parcel.writeInt(34348);
		parcel.writeLong(couponId);
		parcel.writeInt(-1);
	}

	/**
	 * A null or empty input gives null rather than an empty array. Null elements keep their index
	 * as null.
	 */
	public static DPObject[] toDPObjectArray(PadCouponReceiveDTO[] objects) {
		DPObject[] array = null;
		if (objects != null && objects.length > 0) {
			array = new DPObject[objects.length];
			for (int i = 0, size = objects.length; i < size; i++) {
                if (objects[i] != null) {
                    array[i] = objects[i].toDPObject();
                }
                else {
                    array[i] = null;
                }
			}
		}
		return array;
	}

	public DPObject toDPObject() {
		return new DPObject("PadCouponReceiveDTO").edit()
				.putString("productName", productName)
				.putArray("couponRules", PadCouponRuleDTO.toDPObjectArray(couponRules))
				.putLong("endTime", endTime)
				.putLong("beginTime", beginTime)
				.putInt("readStatus", readStatus)
				.putInt("status", status)
				.putLong("productID", productId)
				.putInt("productType", productType)
				.putDouble("discount", discount)
				.putLong("amount", amount)
				.putString("desc", description)
				.putInt("type", type)
				.putString("name", name)
				.putArray("visualShopDTOs", PadCouponVisualShopDTO.toDPObjectArray(visualShops))
				.putIntArray("visualShopIDs", visualShopIds)
				.putLong("couponReceiveID", couponReceiveId)
				.putLong("couponID", couponId)
				.generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
