/*
 * Describes a response with no fields of its own, kept in the same archive, Parcel, DPObject and
 * JSON forms as the other response models. process reads and discards every member. The Parcel
 * form is only the -1 terminator, and toDPObject returns an empty object named GetResponseVO.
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

public class GetResponseVO implements Parcelable, ArchiveCallback {

	public static final ElementProvider<GetResponseVO> archiveCreator = new ElementProvider<GetResponseVO>() {

		@Override
		public GetResponseVO getItem(int type) {
			// Only type 690 produces an instance; any other type gets null.
			if (type == 690) {
			return new GetResponseVO();
			} else {
			return null;
			}
		}

		@Override
		public GetResponseVO[] createArray(int size) {
			return new GetResponseVO[size];
		}
	};

	public static final Parcelable.Creator<GetResponseVO> CREATOR = new Parcelable.Creator<GetResponseVO>() {
		@Override
		public GetResponseVO createFromParcel(Parcel in) {
			return new GetResponseVO(in);
		}

		@Override
		public GetResponseVO[] newArray(int size) {
			return new GetResponseVO[size];
		}
	};

	@Override
	public void process(ArchiveReader r) throws ArchiveException {

		// There is no member to keep, so skipAny consumes the value of every tag. This keeps the
		// reader in step until nextMemberHash returns zero or less.
		for (int t = r.nextMemberHash(); t > 0; t = r.nextMemberHash()) {
			switch (t) {
			default:
				r.skipAny();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only the terminator is written, so the constructor's loop ends on its first read.
		out.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public GetResponseVO() {

	}

	private GetResponseVO(Parcel in) {
		// Reads tag/value pairs until the -1 terminator.
		for (int i = in.readInt(); i != -1; i = in.readInt()) {
			switch (i) {
			}
		}
	}

	/**
	 * Returns null for null or zero-length input. Null entries map to null, and each other entry
	 * becomes its own empty DPObject.
	 */
	public static DPObject[] toArchiveArray(GetResponseVO[] vos) {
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

	public DPObject toDPObject() {
		return new DPObject("GetResponseVO").edit().generate();
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
