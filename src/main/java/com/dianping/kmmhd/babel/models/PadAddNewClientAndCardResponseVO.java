/*
 * Carries two ints from a DP archive response, orderId and needPay, and moves them across Android
 * components and into DPObject or JSON form. ARCHIVE_CREATOR creates the instance only for archive
 * id 18040, and process then fills it by member id: 19717 for orderId and 36150 for needPay. The
 * Parcel writer and reader use the same two ids with -1 as end mark, so both fields survive a
 * parcel round trip. toDPObject and toJson put out the values under their field names.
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
 * PadAddNewClientAndCardResponseVO
 *
 */
public class PadAddNewClientAndCardResponseVO implements Parcelable, ArchiveCallback {

	// Parcelable Creator, 实现Parcelable必要的常量
    public static final Parcelable.Creator<PadAddNewClientAndCardResponseVO> CREATOR = new Parcelable.Creator<PadAddNewClientAndCardResponseVO>() {
		@Override
		public PadAddNewClientAndCardResponseVO[] newArray(int size) {
			return new PadAddNewClientAndCardResponseVO[size];
		}

		@Override
		public PadAddNewClientAndCardResponseVO createFromParcel(Parcel source) {
			return new PadAddNewClientAndCardResponseVO(source);
		}
	};

    public static final ElementProvider<PadAddNewClientAndCardResponseVO> ARCHIVE_CREATOR = new ElementProvider<PadAddNewClientAndCardResponseVO>() {

        @Override
        public PadAddNewClientAndCardResponseVO getItem(int what) {
            return newItem(what);
        }

        @Override
        public PadAddNewClientAndCardResponseVO[] createArray(int size) {
            return newArray(size);
        }

        // Only this type's archive id yields an instance
        public PadAddNewClientAndCardResponseVO newItem(int what) {
            switch (what) {
                case 18040:
                    return new PadAddNewClientAndCardResponseVO();
                default:
                    return null;
            }
        }

        public PadAddNewClientAndCardResponseVO[] newArray(int size) {
            return new PadAddNewClientAndCardResponseVO[size];
        }
    };

	@SerializedName("orderId")
	public int orderId;
	@SerializedName("needPay")
	public int needPay;

	// Reads fields by their member id until the archive ends; unknown ones are skipped
	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		while (true) {
            int what = r.nextMemberHash();
            // A hash of zero or below ends the entry. Fields not seen keep their default of 0.
            if (what <= 0) {
				return;
			}

			switch (what) {
			case 19717:
				this.orderId = r.readInt();
				break;
			case 36150:
				this.needPay = r.readInt();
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
		// needPay is written before orderId, the reverse of process's case order. The reader does
		// not care, because the Parcel constructor matches by id rather than position. For orderId
		// 7 and needPay 1 the parcel holds 36150, 1, 19717, 7, -1.
		dest.writeInt(36150);
		dest.writeInt(this.needPay);
		dest.writeInt(19717);
		dest.writeInt(this.orderId);
		dest.writeInt(-1);
	}

	private PadAddNewClientAndCardResponseVO(Parcel source) {
		int what;
		// Loops until -1 and sets each field when its id appears, so the pairs can come in any
		// order.
		while (true) {
			what = source.readInt();
			if (what == -1) {
				break;
			}

			switch (what) {
				case 19717:
					this.orderId = source.readInt();
					break;
				case 36150:
					this.needPay = source.readInt();
					break;
			}
		}
	}

	public PadAddNewClientAndCardResponseVO() {
	}

	public static DPObject[] toDPObjectArray(PadAddNewClientAndCardResponseVO[] objects) {
		DPObject[] dpObjects = null;
		// A null or empty input gives null. A null element stays null at the same index in the
		// result.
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
		DPObject.Editor builder = new DPObject("PadAddNewClientAndCardResponseVO").edit();
		// The key order here follows writeToParcel, not process. The DPObject is keyed by name, so
		// the order does not change what the keys return.
		builder.putInt("needPay", this.needPay);
		builder.putInt("orderId", this.orderId);
		return builder.generate();
	}

	public String toJson() {
		// Gson writes both int fields under their @SerializedName names, for example orderId 7 and
		// needPay 1. Static creators are left out.
		return new Gson().toJson(this);
	}

}
