/*
 * Holds one coupon rule, a type code plus a condition string, and converts it among a tagged
 * archive, an Android Parcel, a DPObject and JSON. It uses the same tag scheme as the coupon DTOs:
 * tag 37335 carries ruleType and 8549 carries ruleCondition in both the archive and Parcel paths.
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
 * 优惠券规则DTO
 */
public class PadCouponRuleDTO implements Parcelable, ArchiveCallback {
	/**
	 * 规则类型
	 */
	@SerializedName("ruleType")
	public int ruleType;

	/**
	 * 规则条件
	 */
	@SerializedName("ruleCondition")
	public String ruleCondition;

	public static final Parcelable.Creator<PadCouponRuleDTO> CREATOR = new Parcelable.Creator<PadCouponRuleDTO>() {

		@Override
		public PadCouponRuleDTO[] newArray(int size) {
			return new PadCouponRuleDTO[size];
		}

		@Override
		public PadCouponRuleDTO createFromParcel(Parcel source) {
			return new PadCouponRuleDTO(source);
		}

	};

	public static final ElementProvider<PadCouponRuleDTO> ARCHIVE_FACTORY = new ElementProvider<PadCouponRuleDTO>() {

		@Override
		public PadCouponRuleDTO[] createArray(int size) {
			return new PadCouponRuleDTO[size];
		}

		@Override
		public PadCouponRuleDTO getItem(int type) {
			// Only type code 11202 yields an instance. PadCouponReceiveDTO reads its rule array
			// through this factory.
			return type == 11202 ? new PadCouponRuleDTO() : null;
		}

	};

	public PadCouponRuleDTO() {
	}

	@Override
	public void process(ArchiveReader reader) throws ArchiveException {
		while (true) {
			int tag = reader.nextMemberHash();

			if (tag <= 0) {
				break;
			}
			switch (tag) {
			case 37335:
				ruleType = reader.readInt();
				break;
			case 8549:
				ruleCondition = reader.readString();
				break;
			default:
				// Other members are skipped so the reader stays on the next hash.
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
	 * Stops at -1. With no default case, the parcel must hold only the two tags above.
	 */
	private PadCouponRuleDTO(Parcel parcel) {
		while (true) {
			int id = parcel.readInt();
			if (id == -1) {
				break;
			}
			switch (id) {
			case 37335:
				ruleType = parcel.readInt();
				break;
			case 8549:
				ruleCondition = parcel.readString();
				break;
			}
		}

	}

	/**
	 * Writes ruleCondition before ruleType, the reverse of the field order. This works because the
	 * constructor dispatches on each tag.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(8549);
		parcel.writeString(ruleCondition);
		parcel.writeInt(37335);
		parcel.writeInt(ruleType);
		parcel.writeInt(-1);
	}

	/**
	 * A null or empty input returns null, and null elements stay null at their index.
	 */
	public static DPObject[] toDPObjectArray(PadCouponRuleDTO[] objects) {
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
		return new DPObject("PadCouponRuleDTO").edit()
				.putString("ruleCondition", ruleCondition)
				.putInt("ruleType", ruleType)
				.generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
