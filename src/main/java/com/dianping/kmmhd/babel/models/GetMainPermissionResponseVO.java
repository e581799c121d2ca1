/*
 * Holds a response with a status code, a message, base data and an array of MPermissionDTO, the
 * first three coming from BaseResponseVO. It converts between four forms: archive input read by
 * process, a Parcel written by writeToParcel and read back by the private constructor, a DPObject
 * built by toDPObject, and JSON from Gson. The archive and Parcel forms use the same int tags for
 * the same fields, so the two mappings must change together.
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

public class GetMainPermissionResponseVO extends BaseResponseVO {
	/**
	 * getItem creates an empty instance only for type 42676 and returns null for any other type;
	 * createArray sizes arrays of this class.
	 */
	public static final ElementProvider<GetMainPermissionResponseVO> archiveCreator = new ElementProvider<GetMainPermissionResponseVO>() {
		@Override
		public GetMainPermissionResponseVO getItem(int type) {
			if (type == 42676) {
			return new GetMainPermissionResponseVO();
			} else return null;
		}

		@Override
		public GetMainPermissionResponseVO[] createArray(int size) {
			return new GetMainPermissionResponseVO[size];
		}
	};

	public static final Parcelable.Creator<GetMainPermissionResponseVO> CREATOR = new Parcelable.Creator<GetMainPermissionResponseVO>() {
		@Override
		public GetMainPermissionResponseVO createFromParcel(Parcel in) {
			return new GetMainPermissionResponseVO(in);
		}

		@Override
		public GetMainPermissionResponseVO[] newArray(int size) {
			return new GetMainPermissionResponseVO[size];
		}
	};

	/**
	 * This field is named data in the JSON and in the DPObject, and it travels under tag 61316 in
	 * both the archive and the Parcel.
	 */
	@SerializedName("data")
	public MPermissionDTO[] permissions;

	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		// nextMemberHash gives member tags until it returns zero or less. Each known tag reads its
		// value into a field. The default branch skips the value of any other tag so the reader
		// stays lined up with the next member.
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
		// Each field is written as an int tag followed by its value, and -1 ends the list. Every
		// tag written here needs a case in the Parcel constructor, because that loop reads the
		// next int as a tag and cannot skip a value it does not know.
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

	public GetMainPermissionResponseVO() {

	}

	private GetMainPermissionResponseVO(Parcel in) {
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
	 * Null or empty input returns null, not an empty array. Null elements stay null in place, so
	 * [a, null] becomes [a.toDPObject(), null].
	 */
	public static DPObject[] toArchiveArray(
			GetMainPermissionResponseVO[] vos) {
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
				"GetMainPermissionResponseVO")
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
