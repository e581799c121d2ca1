/*
 * Models a type with no fields. The archive reader reads past every member and keeps none, the
 * Parcel form is just the -1 end mark, and toDPObject yields an empty DPObject typed "Object".
 * Inside this package the simple name Object resolves to this class rather than java.lang.Object,
 * so code here that needs the root type must write java.lang.Object in full.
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

/**
 * Object
 *
 */
public class Object implements Parcelable, ArchiveCallback {

	// Parcelable Creator, 实现Parcelable必要的常量
    public static final Parcelable.Creator<Object> CREATOR = new Parcelable.Creator<Object>() {
		@Override
		public Object[] newArray(int size) {
			return new Object[size];
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return new Object(source);
		}
	};

    public static final ElementProvider<Object> ARCHIVE_CREATOR = new ElementProvider<Object>() {

        @Override
        public Object getItem(int what) {
            return newItem(what);
        }

        @Override
        public Object[] createArray(int size) {
            return newArray(size);
        }

        // Only this type's archive id yields an instance
        public Object newItem(int what) {
            switch (what) {
                case 826:
                    return new Object();
                default:
                    return null;
            }
        }

        public Object[] newArray(int size) {
            return new Object[size];
        }
    };

	// No fields: every member in the archive is skipped
	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		while (true) {
            int what = r.nextMemberHash();
            // Every hash above zero falls to skipAny, so the reader moves past the whole entry
            // before this returns.
            if (what <= 0) {
				return;
			}

			switch (what) {
			default:
				r.skipAny();
				break;
			}
		}
	}

	// 实现Parcelable必要的方法
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds only -1, which the Parcel constructor reads as its stop mark.
		dest.writeInt(-1);
	}

	private Object(Parcel source) {
		int what;
		// Reads ints up to and including the -1, so whatever was written after this object is next
		// in the parcel.
		while (true) {
			what = source.readInt();
			if (what == -1) {
				break;
			}
		}
	}

	public Object() {
	}

	public static DPObject[] toDPObjectArray(Object[] objects) {
		DPObject[] dpObjects = null;
		// A null or empty input gives null. Null elements stay null at the same index.
		if (objects != null && objects.length > 0) {
			dpObjects = new DPObject[objects.length];
			for (int i = 0, length = objects.length; i < length; i++) {
				if (objects[i] != null) {
					dpObjects[i] = objects[i].toDPObject();
				} else {
					dpObjects[i] = null;
				}
			}
		}
		return dpObjects;
	}

	public DPObject toDPObject() {
		DPObject.Editor builder = new DPObject("Object").edit();
		return builder.generate();
	}

	public String toJson() {
		// With no instance fields and static fields skipped, Gson gives "{}".
		return new Gson().toJson(this);
	}

}
