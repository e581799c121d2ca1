/*
 * Holds one page of employees together with a total count, and converts it between archive input,
 * a Parcel, a DPObject and Gson JSON. Unlike the other responses it declares its own fields and
 * carries no code, message or base data. total uses tag 56786 and the employee array uses tag
 * 61316 in both the archive and the Parcel paths.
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

public class ListEmployeeResponseVO implements Parcelable, ArchiveCallback {
	public static final ElementProvider<ListEmployeeResponseVO> archiveCreator = new ElementProvider<ListEmployeeResponseVO>() {
		@Override
		public ListEmployeeResponseVO getItem(int type) {
			// Type 18875 produces a new empty instance; any other type produces null.
			if (type == 18875) {
			return new ListEmployeeResponseVO();
			} else {
			return null;
			}
		}

		@Override
		public ListEmployeeResponseVO[] createArray(int size) {
			return new ListEmployeeResponseVO[size];
		}
	};

	public static final Parcelable.Creator<ListEmployeeResponseVO> CREATOR = new Parcelable.Creator<ListEmployeeResponseVO>() {
		@Override
		public ListEmployeeResponseVO createFromParcel(Parcel in) {
			return new ListEmployeeResponseVO(in);
		}

		@Override
		public ListEmployeeResponseVO[] newArray(int size) {
			return new ListEmployeeResponseVO[size];
		}
	};

	/**
	 * Kept as a long both in the archive (readLong) and in the Parcel (writeLong/readLong), so the
	 * two paths agree on its width.
	 */
	@SerializedName("total")
	public long total;

	@SerializedName("data")
	public EmployeeDTO[] employees;

	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		// A tag of zero or less ends the loop. total is read as a long, the employee array is
		// decoded through EmployeeDTO.ARCHIVE_DECODER, and other tags are skipped with skipAny.
		for (int t = r.nextMemberHash(); t > 0; t = r.nextMemberHash()) {
			switch (t) {
			case 56786:
				this.total = r.readLong();
				break;
			case 61316:
				this.employees = r.readArray(EmployeeDTO.ARCHIVE_DECODER);
				break;
			default:
				r.skipAny();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes total, then the employees as a typed array, each after its tag, and ends with -1.
		// The constructor reads these by tag, so the two must use the same tags.
		out.writeInt(56786);
		out.writeLong(this.total);
		out.writeInt(61316);
		out.writeTypedArray(this.employees, flags);
		out.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ListEmployeeResponseVO() {

	}

	private ListEmployeeResponseVO(Parcel in) {
		// Reads tag/value pairs until the -1 terminator.
		for (int i = in.readInt(); i != -1; i = in.readInt()) {
			switch (i) {
			case 56786:
				this.total = in.readLong();
				break;
			case 61316:
				this.employees = in
						.createTypedArray(EmployeeDTO.CREATOR);
			}
		}
	}

	/**
	 * Null or empty input returns null; other input maps each element to a DPObject, keeping null
	 * elements as null.
	 */
	public static DPObject[] toArchiveArray(ListEmployeeResponseVO[] vos) {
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
		// Stores total under total and the employees under data, the same names Gson uses.
		return new DPObject("ListEmployeeResponseVO")
				.edit()
				.putLong("total", this.total)
				.putArray("data", EmployeeDTO.toDpObjects(this.employees))
				.generate();
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
