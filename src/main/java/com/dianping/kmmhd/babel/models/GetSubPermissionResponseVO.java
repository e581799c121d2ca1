/*
 * Carries a status code, a message, base data from BaseResponseVO and an array of MPermissionDTO.
 * It moves this data between the archive reader, an Android Parcel, a DPObject and Gson JSON. The
 * archive and Parcel paths both dispatch on the same int tags (839, 42880, 44483, 61316), so
 * adding a field means adding a case to process and to the Parcel constructor, and a write to
 * writeToParcel.
 */
package com.dianping.kmmhd.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GetSubPermissionResponseVO extends BaseResponseVO {
	/**
	 * Type 14647 yields a new empty instance; any other type yields null, so this factory builds
	 * nothing else.
	 */
	public static final ElementProvider<GetSubPermissionResponseVO> archiveCreator = new ElementProvider<GetSubPermissionResponseVO>() {
		@Override
		public GetSubPermissionResponseVO getItem(int type) {
			if (type == 14647) {
			return new GetSubPermissionResponseVO();
			} else {
			return null;
			}
		}

		@Override
		public GetSubPermissionResponseVO[] createArray(int size) {
			return new GetSubPermissionResponseVO[size];
		}
	};

	public static final Parcelable.Creator<GetSubPermissionResponseVO> CREATOR = new Parcelable.Creator<GetSubPermissionResponseVO>() {
		@Override
		public GetSubPermissionResponseVO createFromParcel(Parcel in) {
			return new GetSubPermissionResponseVO(in);
		}

		@Override
		public GetSubPermissionResponseVO[] newArray(int size) {
			return new GetSubPermissionResponseVO[size];
		}
	};

	@SerializedName("data")
	public MPermissionDTO[] permissions;

	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		// The loop ends when nextMemberHash returns zero or less. Unknown tags fall to skipAny,
		// which discards their values so later members are still read correctly.
		for (int t = r.nextMemberHash(); t > 0; t = r.nextMemberHash()) {
			switch (t) {
			case 42880:
				this.msg = r.readString();
				break;
			case 839:
				this.baseData = r.readObject(BaseData.ARCHIVE_CREATOR);
				break;
			case 44483:
				this.code = r.readInt();
				break;
			case 61316:
				this.permissions = r.readArray(MPermissionDTO.ARCHIVE_CREATOR);
				break;
			default:
				r.skipAny();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes a tag before each value and ends with -1. The constructor matches on the tag, so
		// field order here does not need to match its case order. Each tag must still be one the
		// constructor handles, or its value would be read as the next tag.
		out.writeInt(839);
		out.writeParcelable(this.baseData, flags);
		out.writeInt(42880);
		out.writeString(this.msg);
		out.writeInt(44483);
		out.writeInt(this.code);
		out.writeInt(61316);
		out.writeTypedArray(this.permissions, flags);
		out.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public GetSubPermissionResponseVO() {

	}

	/**
	 * Fields whose tags never appear keep their Java defaults: null for objects and zero for code.
	 */
	private GetSubPermissionResponseVO(Parcel in) {
		// Reads tag/value pairs until the -1 terminator.
		for (int i = in.readInt(); i != -1; i = in.readInt()) {
			switch (i) {
			case 42880:
				this.msg = in.readString();
				break;
			case 61316:
				this.permissions = in
						.createTypedArray(MPermissionDTO.CREATOR);
				break;
			case 44483:
				this.code = in.readInt();
				break;
			case 839:
				this.baseData = ((BaseData) in
						.readParcelable(new SingleClassLoader(BaseData.class)));
			}
		}
	}

	/**
	 * An empty or null array returns null. Otherwise the result has the same length, and null
	 * slots are copied as null.
	 */
	public static DPObject[] toArchiveArray(
			GetSubPermissionResponseVO[] vos) {
		DPObject[] array = null;
		if (vos == null || vos.length <= 0) {
			return array;
		}

		array = new DPObject[vos.length];
		for (int i = 0, n = vos.length; i < n; ++i) {
			if (vos[i] != null) {
				array[i] = vos[i].toDPObject();
			} else {
				array[i] = null;
			}
		}
		return array;
	}

	@Override
	public DPObject toDPObject() {
		return new DPObject(
				"GetSubPermissionResponseVO")
				.edit()
				.putObject("baseData",
						this.baseData == null ? null : this.baseData
								.toDPObject())
				.putString("msg", this.msg)
				.putInt("code", this.code)
				.putArray("data", MPermissionDTO.toDPObjectArray(this.permissions))
				.generate();
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
}
