/*
 * Holds one page of membership-card results. It carries the inherited paging fields (queryId,
 * emptyMsg, startIndex, nextStartIndex, isEnd, recordCount) plus two arrays, query types and card
 * entries. process reads the page and its nested arrays from a DP archive through each element
 * type's FACTORY. The Parcel form writes id/value pairs and stores the arrays as typed arrays that
 * are rebuilt through each element's CREATOR. toDPObject and toJson override inherited versions.
 * The DPObject keys ("QueryID", "List") differ from the Gson names ("list"), so the two outputs
 * are not read with the same keys.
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

/**
 * PadCardListVO<br>
 *
 */
public class PadCardListVO extends ResultList {

	// Parcelable Creator, 实现Parcelable必要的常量
    public static final Parcelable.Creator<PadCardListVO> CREATOR = new Parcelable.Creator<PadCardListVO>() {
		@Override
		public PadCardListVO[] newArray(int size) {
			return new PadCardListVO[size];
		}

		@Override
		public PadCardListVO createFromParcel(Parcel source) {
			return new PadCardListVO(source);
		}
	};

    public static final ElementProvider<PadCardListVO> ARCHIVE_CREATOR = new ElementProvider<PadCardListVO>() {

        @Override
        public PadCardListVO getItem(int what) {
            return newItem(what);
        }

        @Override
        public PadCardListVO[] createArray(int size) {
            return newArray(size);
        }

        // Only this type's archive id yields an instance
        public PadCardListVO newItem(int what) {
            switch (what) {
                case 27259:
                    return new PadCardListVO();
                default:
                    return null;
            }
        }

        public PadCardListVO[] newArray(int size) {
            return new PadCardListVO[size];
        }
    };

	@SerializedName("queryTypeList")
	public PadMembershipCardQueryTypeDTO[] queryTypeList;
	@SerializedName("list")
	public PadMembershipCardInfoDTO[] cardInfoList;

	// Reads fields by their member id until the archive ends; unknown ones are skipped
	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		while (true) {
            int what = r.nextMemberHash();
            if (what <= 0) {
				return;
			}

			switch (what) {
			case 11655:
				this.queryId = r.readString();
				break;
			case 42085:
				this.emptyMsg = r.readString();
				break;
			case 22275:
				this.nextStartIndex = r.readInt();
				break;
			case 3851:
				// In the archive isEnd is a real boolean. The parcel keeps it as the int 1 or 0.
				this.isEnd = r.readBoolean();
				break;
			case 43620:
				this.startIndex = r.readInt();
				break;
			case 6013:
				this.recordCount = r.readInt();
				break;
			case 63796:
				// readArray uses the element FACTORY to make and fill each entry, so a nested
				// array is fully read before the next member hash.
				this.queryTypeList = r.readArray(PadMembershipCardQueryTypeDTO.FACTORY);
				break;
			case 9370:
				this.cardInfoList = r.readArray(PadMembershipCardInfoDTO.FACTORY);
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
		dest.writeInt(11655);
		dest.writeString(this.queryId);
		dest.writeInt(42085);
		dest.writeString(this.emptyMsg);
		dest.writeInt(22275);
		dest.writeInt(this.nextStartIndex);
		dest.writeInt(3851);
		// true becomes 1 and false becomes 0. The constructor treats only 1 as true.
		dest.writeInt(this.isEnd ? 1 : 0);
		dest.writeInt(43620);
		dest.writeInt(this.startIndex);
		dest.writeInt(6013);
		dest.writeInt(this.recordCount);
		dest.writeInt(63796);
		// writeTypedArray writes a length and then each element. A null array is written as length
		// -1, which createTypedArray reads back as null.
		dest.writeTypedArray(this.queryTypeList, flags);
		dest.writeInt(9370);
		dest.writeTypedArray(this.cardInfoList, flags);
		dest.writeInt(-1);
	}

	private PadCardListVO(Parcel source) {
		int what;
		while (true) {
			what = source.readInt();
			if (what == -1) {
				break;
			}

			switch (what) {
				case 11655:
					this.queryId = source.readString();
					break;
				case 42085:
					this.emptyMsg = source.readString();
					break;
				case 22275:
					this.nextStartIndex = source.readInt();
					break;
				case 3851:
					// Any value other than 1 gives false.
					this.isEnd = source.readInt() == 1;
					break;
				case 43620:
					this.startIndex = source.readInt();
					break;
				case 6013:
					this.recordCount = source.readInt();
					break;
				case 63796:
					// Each element's CREATOR must read exactly what its writeToParcel wrote.
					// Otherwise the next id this loop reads comes from the wrong position.
					this.queryTypeList = source.createTypedArray(PadMembershipCardQueryTypeDTO.CREATOR);
					break;
				case 9370:
					this.cardInfoList = source.createTypedArray(PadMembershipCardInfoDTO.CREATOR);
					break;
			}
		}
	}

	public PadCardListVO() {
	}

	public static DPObject[] toDPObjectArray(PadCardListVO[] objects) {
		DPObject[] dpObjects = null;
		// A null or empty input gives null. Null elements stay null, so [p, null] becomes
		// [p.toDPObject(), null].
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

	@Override
	public DPObject toDPObject() {
		DPObject.Editor builder = new DPObject("PadCardListVO").edit();
		builder.putString("QueryID", this.queryId);
		builder.putString("EmptyMsg", this.emptyMsg);
		builder.putInt("NextStartIndex", this.nextStartIndex);
		builder.putBoolean("IsEnd", this.isEnd);
		builder.putInt("StartIndex", this.startIndex);
		builder.putInt("RecordCount", this.recordCount);
		// The element types' toDPObjects turn each array into DPObjects before it is stored under
		// its key.
		builder.putArray("queryTypeList", PadMembershipCardQueryTypeDTO.toDPObjects(this.queryTypeList));
		builder.putArray("List", PadMembershipCardInfoDTO.toDPObjects(this.cardInfoList));
		return builder.generate();
	}

	@Override
	public String toJson() {
		// Gson also writes the paging fields declared in the superclass, so the JSON holds the
		// page state together with both arrays.
		return new Gson().toJson(this);
	}

}
