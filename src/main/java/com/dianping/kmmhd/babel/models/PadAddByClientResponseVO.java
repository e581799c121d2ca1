/*
 * Carries one int, orderId, from a DP archive into app code and across Android components.
 * ARCHIVE_CREATOR makes an empty instance for its archive id, and process sets orderId from member
 * 19717. writeToParcel and the private Parcel constructor use that same id, with -1 as the end
 * mark. toDPObject and toJson turn the value back into a DPObject or a JSON string, both under the
 * key "orderId".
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
 * PadAddByClientResponseVO
 *
 */
public class PadAddByClientResponseVO implements Parcelable, ArchiveCallback {

	// Parcelable Creator, 实现Parcelable必要的常量
    public static final Parcelable.Creator<PadAddByClientResponseVO> CREATOR = new Parcelable.Creator<PadAddByClientResponseVO>() {
		@Override
		public PadAddByClientResponseVO[] newArray(int size) {
			return new PadAddByClientResponseVO[size];
		}

		@Override
		public PadAddByClientResponseVO createFromParcel(Parcel source) {
			return new PadAddByClientResponseVO(source);
		}
	};

    public static final ElementProvider<PadAddByClientResponseVO> ARCHIVE_CREATOR = new ElementProvider<PadAddByClientResponseVO>() {

        @Override
        public PadAddByClientResponseVO getItem(int what) {
            return newItem(what);
        }

        @Override
        public PadAddByClientResponseVO[] createArray(int size) {
            return newArray(size);
        }

        // Only this type's archive id yields an instance
        public PadAddByClientResponseVO newItem(int what) {
            switch (what) {
                case 15699:
                    return new PadAddByClientResponseVO();
                default:
                    return null;
            }
        }

        public PadAddByClientResponseVO[] newArray(int size) {
            return new PadAddByClientResponseVO[size];
        }
    };

	@SerializedName("orderId")
	public int orderId;

	// Reads fields by their member id until the archive ends; unknown ones are skipped
	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		while (true) {
            int what = r.nextMemberHash();
            // Zero or a negative hash ends the entry. orderId is set only if 19717 came first.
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
		// An orderId of 42 goes into the parcel as the three ints 19717, 42, -1.
		dest.writeInt(this.orderId);
		dest.writeInt(-1);
	}

	private PadAddByClientResponseVO(Parcel source) {
		int what;
		while (true) {
			// Reads ids until -1. When the id is 19717, the next int is taken as orderId.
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

	public PadAddByClientResponseVO() {
	}

	public static DPObject[] toDPObjectArray(PadAddByClientResponseVO[] objects) {
		DPObject[] dpObjects = null;
		// A null or empty input gives null, not an empty array. A null element maps to null at its
		// index.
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
		DPObject.Editor builder = new DPObject("PadAddByClientResponseVO").edit();
		// The DPObject is typed "PadAddByClientResponseVO" and has the one int key that Gson also
		// uses.
		builder.putInt("orderId", this.orderId);
		return builder.generate();
	}

	public String toJson() {
		// An orderId of 42 gives {"orderId":42}. Static fields are left out.
		return new Gson().toJson(this);
	}

}
