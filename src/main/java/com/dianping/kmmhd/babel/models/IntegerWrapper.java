/*
 * Wraps one int so it can pass through the same archive, Parcel, DPObject and JSON paths as the
 * model objects. The value travels under tag 42424 in both the archive and the Parcel. In the
 * DPObject it is stored under the key Value, while Gson names it value.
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

public class IntegerWrapper implements Parcelable, ArchiveCallback {

	public static final ElementProvider<IntegerWrapper> archiveCreator = new ElementProvider<IntegerWrapper>() {

		@Override
		public IntegerWrapper getItem(int type) {
			// Returns a new wrapper for type 51708 and null for every other type.
			if (type == 51708) {
			return new IntegerWrapper();
			} else {
			return null;
			}
		}

		@Override
		public IntegerWrapper[] createArray(int size) {
			return new IntegerWrapper[size];
		}
	};

	public static final Parcelable.Creator<IntegerWrapper> CREATOR = new Parcelable.Creator<IntegerWrapper>() {
		@Override
		public IntegerWrapper createFromParcel(Parcel in) {
			return new IntegerWrapper(in);
		}

		@Override
		public IntegerWrapper[] newArray(int size) {
			return new IntegerWrapper[size];
		}
	};

	@SerializedName("value")
	public int value;

	@Override
	public void process(ArchiveReader r) throws ArchiveException {

		// Only tag 42424 is kept, read as an int. Every other member is passed to skipAny. The
		// loop stops once nextMemberHash returns zero or less.
		for (int t = r.nextMemberHash(); t > 0; t = r.nextMemberHash()) {
			switch (t) {
			case 42424:
				this.value = r.readInt();
				break;
			default:
				r.skipAny();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The Parcel holds the tag 42424, the value and then -1. For a value of 7 that is three
		// ints: 42424, 7, -1.
		out.writeInt(42424);
		out.writeInt(this.value);
		out.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public IntegerWrapper() {

	}

	/**
	 * If tag 42424 never appears before -1, value stays 0.
	 */
	private IntegerWrapper(Parcel in) {
		// Reads tag/value pairs until the -1 terminator.
		for (int i = in.readInt(); i != -1; i = in.readInt()) {
			switch (i) {
			case 42424:
				this.value = in.readInt();
			}
		}
	}

	/**
	 * Returns null for null or empty input, and otherwise a same-length array in which null
	 * wrappers stay null.
	 */
	public static DPObject[] toArchiveArray(IntegerWrapper[] vos) {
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
		// The key here is Value with a capital V, so any code reading this DPObject must use that
		// spelling, not the JSON name value.
		return new DPObject("IntegerWrapper").edit()
				.putInt("Value", this.value).generate();
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
