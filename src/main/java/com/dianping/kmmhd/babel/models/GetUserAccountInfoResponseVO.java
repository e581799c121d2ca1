/*
 * Holds a user account response: a status code, a message and base data from BaseResponseVO, plus
 * a single UserAccountDTO. That data can be read from the archive format by process, written to
 * and rebuilt from a Parcel, turned into a DPObject or serialized to JSON with Gson. Tags are
 * shared between the archive and Parcel paths, and the account uses tag 61316, which the
 * array-based responses use for their data field.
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

public class GetUserAccountInfoResponseVO extends BaseResponseVO {
	/**
	 * Builds an empty instance only when the type is 8924, otherwise null.
	 */
	public static final ElementProvider<GetUserAccountInfoResponseVO> archiveCreator = new ElementProvider<GetUserAccountInfoResponseVO>() {
		@Override
		public GetUserAccountInfoResponseVO getItem(int type) {
			if (type == 8924) {
			return new GetUserAccountInfoResponseVO();
			} else return null;
		}

		@Override
		public GetUserAccountInfoResponseVO[] createArray(int size) {
			return new GetUserAccountInfoResponseVO[size];
		}
	};

	public static final Parcelable.Creator<GetUserAccountInfoResponseVO> CREATOR = new Parcelable.Creator<GetUserAccountInfoResponseVO>() {
		@Override
		public GetUserAccountInfoResponseVO createFromParcel(Parcel in) {
			return new GetUserAccountInfoResponseVO(in);
		}

		@Override
		public GetUserAccountInfoResponseVO[] newArray(int size) {
			return new GetUserAccountInfoResponseVO[size];
		}
	};

	@SerializedName("data")
	public UserAccountDTO account;

	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		// Each tag from nextMemberHash selects a field. The account is read as one object through
		// UserAccountDTO.FACTORY, and anything unrecognized is skipped with skipAny. A tag of zero
		// or less ends the loop.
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
				this.account = r
						.readObject(UserAccountDTO.FACTORY);
				break;
			default:
				r.skipAny();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Tag/value pairs are followed by a -1 end marker. The account goes through
		// writeParcelable as one object, matching the readParcelable call in the constructor.
		out.writeInt(839);
		out.writeParcelable(this.baseData, flags);
		out.writeInt(42880);
		out.writeString(this.msg);
		out.writeInt(44483);
		out.writeInt(this.code);
		out.writeInt(61316);
		out.writeParcelable(this.account, flags);
		out.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public GetUserAccountInfoResponseVO() {

	}

	/**
	 * Fields are filled in whatever order the tags arrive. A missing tag leaves that field null or
	 * zero.
	 */
	private GetUserAccountInfoResponseVO(Parcel in) {
		// Reads tag/value pairs until the -1 terminator.
		for (int i = in.readInt(); i != -1; i = in.readInt()) {
			switch (i) {
			case 42880:
				this.msg = in.readString();
				break;
			case 61316:
				this.account = ((UserAccountDTO) in
						.readParcelable(new SingleClassLoader(
								UserAccountDTO.class)));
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
	 * Returns null when the input is null or empty, and otherwise one DPObject per entry. For
	 * example, three entries with the middle one null give three slots with the middle one null.
	 */
	public static DPObject[] toArchiveArray(
			GetUserAccountInfoResponseVO[] vos) {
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
		// A null account or baseData is stored as a null object under its key rather than being
		// left out. The account's key is data, the same as its JSON name.
		return new DPObject(
				"GetUserAccountInfoResponseVO")
				.edit()
				.putObject("baseData",
						this.baseData == null ? null : this.baseData
								.toDPObject())
				.putString("msg", this.msg)
				.putInt("code", this.code)
				.putObject("data",
						this.account != null ? this.account
								.toDPObject() : null).generate();
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
}
