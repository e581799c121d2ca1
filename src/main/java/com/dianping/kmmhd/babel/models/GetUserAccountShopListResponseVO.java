/*
 * Represents a shop list response: a code, a message and base data inherited from BaseResponseVO,
 * plus an array of ShopDTO. process fills it from the archive format, writeToParcel and the
 * private constructor carry it across a Parcel, toDPObject builds a DPObject, and toJson uses
 * Gson. The archive and Parcel forms both key fields by the same int tags, with the shop array
 * under 61316.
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

public class GetUserAccountShopListResponseVO extends BaseResponseVO {
	/**
	 * Only type 14467 returns a new instance; other types return null.
	 */
	public static final ElementProvider<GetUserAccountShopListResponseVO> archiveCreator = new ElementProvider<GetUserAccountShopListResponseVO>() {
		@Override
		public GetUserAccountShopListResponseVO getItem(int type) {
			if (type == 14467) {
			return new GetUserAccountShopListResponseVO();
			} else return null;
		}

		@Override
		public GetUserAccountShopListResponseVO[] createArray(int size) {
			return new GetUserAccountShopListResponseVO[size];
		}
	};

	public static final Parcelable.Creator<GetUserAccountShopListResponseVO> CREATOR = new Parcelable.Creator<GetUserAccountShopListResponseVO>() {
		@Override
		public GetUserAccountShopListResponseVO createFromParcel(Parcel in) {
			return new GetUserAccountShopListResponseVO(in);
		}

		@Override
		public GetUserAccountShopListResponseVO[] newArray(int size) {
			return new GetUserAccountShopListResponseVO[size];
		}
	};

	@SerializedName("data")
	public ShopDTO[] shops;

	@Override
	public void process(ArchiveReader r) throws ArchiveException {

		// Reads tagged members until nextMemberHash gives zero or less. The shop array is decoded
		// element by element through ShopDTO.FACTORY, and any other tag's value is skipped so the
		// next tag is read from the right place.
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
				this.shops = r
						.readArray(ShopDTO.FACTORY);
				break;
			default:
				r.skipAny();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Every value follows its tag, and -1 closes the sequence that the constructor's loop
		// waits for. The shop array is written as a typed array to match createTypedArray on the
		// read side.
		out.writeInt(839);
		out.writeParcelable(this.baseData, flags);
		out.writeInt(42880);
		out.writeString(this.msg);
		out.writeInt(44483);
		out.writeInt(this.code);
		out.writeInt(61316);
		out.writeTypedArray(this.shops, flags);
		out.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public GetUserAccountShopListResponseVO() {

	}

	/**
	 * Loops over tags until -1 and fills each matching field; tags that never appear leave their
	 * fields at default values.
	 */
	private GetUserAccountShopListResponseVO(Parcel in) {
		// Reads tag/value pairs until the -1 terminator.
		for (int i = in.readInt(); i != -1; i = in.readInt()) {
			switch (i) {
			case 42880:
				this.msg = in.readString();
				break;
			case 61316:
				this.shops = in
						.createTypedArray(ShopDTO.CREATOR);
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
	 * Null or empty input gives null. Otherwise each non-null shop response becomes a DPObject,
	 * and null slots stay null.
	 */
	public static DPObject[] toArchiveArray(
			GetUserAccountShopListResponseVO[] vos) {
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
		// The shop array is stored under data, which is also its JSON name. A null baseData is
		// stored as a null object.
		return new DPObject(
				"GetUserAccountShopListResponseVO")
				.edit()
				.putObject("baseData",
						this.baseData == null ? null : this.baseData
								.toDPObject())
				.putString("msg", this.msg).putInt("code", this.code)
				.putArray("data", ShopDTO.toDPObjects(this.shops))
				.generate();
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
}
