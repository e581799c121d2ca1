/*
 * Carries a single orderId from a DP archive into app code, through Android parcels, and out as a
 * DPObject or JSON. ARCHIVE_CREATOR gives an instance only for archive id 18287, and process reads
 * orderId from member 19717. The Parcel writer and constructor pair that same id with -1 as end
 * mark. orderId uses member 19717 in the other order response classes too, so only the archive
 * type id tells them apart.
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
 * PadAddValueResponseVO
 *
 */
public class PadAddValueResponseVO implements Parcelable, ArchiveCallback {

	// Parcelable Creator, 实现Parcelable必要的常量
    public static final Parcelable.Creator<PadAddValueResponseVO> CREATOR = new Parcelable.Creator<PadAddValueResponseVO>() {
		@Override
		public PadAddValueResponseVO[] newArray(int size) {
			return new PadAddValueResponseVO[size];
		}

		@Override
		public PadAddValueResponseVO createFromParcel(Parcel source) {
			return new PadAddValueResponseVO(source);
		}
	};

    public static final ElementProvider<PadAddValueResponseVO> ARCHIVE_CREATOR = new ElementProvider<PadAddValueResponseVO>() {

        @Override
        public PadAddValueResponseVO getItem(int what) {
            return newItem(what);
        }

        @Override
        public PadAddValueResponseVO[] createArray(int size) {
            return newArray(size);
        }

        // Only this type's archive id yields an instance
        public PadAddValueResponseVO newItem(int what) {
            switch (what) {
                case 18287:
                    return new PadAddValueResponseVO();
                default:
                    return null;
            }
        }

        public PadAddValueResponseVO[] newArray(int size) {
            return new PadAddValueResponseVO[size];
        }
    };

	@SerializedName("orderId")
	public int orderId;

	// Reads fields by their member id until the archive ends; unknown ones are skipped
	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		while (true) {
            int what = r.nextMemberHash();
            // Zero or a negative hash ends the entry, so process returns once the reader has no
            // more members.
            if (what <= 0) {
				return;
			}

			switch (what) {
			case 19717:
				this.orderId = r.readInt();
				break;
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
		dest.writeInt(19717);
		// orderId 5 is written as 19717, 5, -1. The -1 is what stops the constructor's loop.
		dest.writeInt(this.orderId);
		dest.writeInt(-1);
	}

	private PadAddValueResponseVO(Parcel source) {
		int what;
		while (true) {
			// Reads ids until the -1 mark. Only 19717 sets a field.
			what = source.readInt();
			if (what == -1) {
				break;
			}

			switch (what) {
				case 19717:
					this.orderId = source.readInt();
					break;
			}
		}
	}

	public PadAddValueResponseVO() {
	}

	public static DPObject[] toDPObjectArray(PadAddValueResponseVO[] objects) {
		DPObject[] dpObjects = null;
		// Null or empty in gives null out. Null elements pass through as null at the same index.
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
		DPObject.Editor builder = new DPObject("PadAddValueResponseVO").edit();
		// The DPObject is typed "PadAddValueResponseVO" with the key "orderId", the same name Gson
		// uses.
		builder.putInt("orderId", this.orderId);
		return builder.generate();
	}

	public String toJson() {
		// A new Gson per call. orderId 5 gives {"orderId":5}.
		return new Gson().toJson(this);
	}

}
