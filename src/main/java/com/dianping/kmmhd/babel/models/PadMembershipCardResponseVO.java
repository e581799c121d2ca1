/*
 * Wraps one page of card detail results: dataList holds PadMembershipCardInfoDTO entries,
 * nextStartIndex gives the next start position and isEnd gives whether loading is complete.
 * baseData, msg and code are not declared here, so they come from BaseResponseVO, yet every reader
 * and writer here handles them alongside the page fields. The archive reader builds list elements
 * through PadMembershipCardInfoDTO.FACTORY, and the Parcel reader uses that class's CREATOR, so
 * each element goes through the DTO's own readers.
 */
package com.dianping.kmmhd.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.dianping.archive.ArchiveReader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("UnusedDeclaration")
public class PadMembershipCardResponseVO extends BaseResponseVO {
    /**
     * getItem returns a new empty instance only for type 0x0192 and null for any other type.
     */
    public static final ElementProvider<PadMembershipCardResponseVO> FACTORY = new ElementProvider() {
        @Override
        public java.lang.Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return newArray(i);
        }

        public PadMembershipCardResponseVO[] newArray(int i) {
            return new PadMembershipCardResponseVO[i];
        }

        public PadMembershipCardResponseVO createItem(int type) {
            return (type == 0x0192 ? new PadMembershipCardResponseVO()
                    : null);
        }
    };

    /**
     * 下一个起点
     */
    @SerializedName("nextStartIndex")
    public int nextStartIndex;

    /**
     * 数据是否加载完毕
     */
    @SerializedName("isEnd")
    public boolean isEnd;

    /**
     * 查詢結果List
     */
    @SerializedName("data")
    public PadMembershipCardInfoDTO[] dataList;

    /**
     * Reads until nextMemberHash returns zero or less and fills both the page fields and the
     * inherited baseData, msg and code.
     */
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        while (true) {
            int flags = in.nextMemberHash();
            if (flags <= 0) {
                break;
            }

            switch (flags) {
                case 0x255A:
                    this.nextStartIndex = in.readInt();
                    break;
                case 0xFEAD:
                    this.isEnd = in.readBoolean();
                    break;
                case 0xEF84:
                    this.dataList = in.readArray(PadMembershipCardInfoDTO.FACTORY);
                    break;
                case 0x0347:
                    // baseData is read as a nested object through BaseData.ARCHIVE_CREATOR, and
                    // the Parcel path reads it with readParcelable instead.
                    this.baseData = in.readObject(BaseData.ARCHIVE_CREATOR);
                    break;
                case 0xA780:
                    this.msg = in.readString();
                    break;
                case 0xADC3:
                    this.code = in.readInt();
                    break;
                // Unknown keys go to in.skipAny() and the loop continues.
                default:
                    in.skipAny();
                    break;
            }
        }
    }

    /**
     * Used internally for adding object to {@link Parcel}.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The inherited fields are written first and the page fields after them. writeParcelable
        // also writes baseData's class name, which readParcelable later needs a loader for.
        out.writeInt(0x0347);
        out.writeParcelable(this.baseData, flags);
        out.writeInt(0xA780);
        out.writeString(this.msg);
        out.writeInt(0xADC3);
        out.writeInt(this.code);
        out.writeInt(0x255A);
        out.writeInt(this.nextStartIndex);
        out.writeInt(0xFEAD);
        // A Parcel holds the boolean as int 1 or 0. The constructor treats only 1 as true, so any
        // other value reads as false.
        out.writeInt(this.isEnd ? 1 : 0);
        out.writeInt(0xEF84);
        out.writeTypedArray(this.dataList, flags);
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A {@link Creator} used to instantiate PadMembershipCardResponseVO[] array from {@link Parcel}.
     */
    public static final Parcelable.Creator<PadMembershipCardResponseVO> CREATOR = new Parcelable.Creator<PadMembershipCardResponseVO>() {
        @Override
        public PadMembershipCardResponseVO[] newArray(int size) {
            return new PadMembershipCardResponseVO[size];
        }

        @Override
        public PadMembershipCardResponseVO createFromParcel(Parcel in) {
            return new PadMembershipCardResponseVO(in);
        }
    };

    public PadMembershipCardResponseVO() {
    }

    /**
     * Used internally by {@link Creator} to create an instance of PadMembershipCardResponseVO
     * from {@link Parcel}.
     */
    private PadMembershipCardResponseVO(Parcel in) {
        while (true) {
            int flags = in.readInt();
            if (flags == -1) {
                break;
            }

            switch (flags) {
                case 0x255A:
                    this.nextStartIndex = in.readInt();
                    break;
                case 0xFEAD:
                    this.isEnd = in.readInt() == 1;
                    break;
                case 0xEF84:
                    this.dataList = in.createTypedArray(PadMembershipCardInfoDTO.CREATOR);
                    break;
                case 0x0347:
                    // The class loader passed here must be able to load the class that
                    // writeParcelable recorded for baseData.
                    this.baseData = in.readParcelable(new SingleClassLoader(BaseData.class));
                    break;
                case 0xA780:
                    this.msg = in.readString();
                    break;
                case 0xADC3:
                    this.code = in.readInt();
                    break;
                // An unknown key is ignored without reading its value.
                default:
                    break;
            }

        }
    }

    /**
     * 将自身数组转化为DPObject数组
     *
     * @return DPObject数组
     */
    public static DPObject[] toDPObjects(PadMembershipCardResponseVO[] array) {
        // Returns null for a null or empty array, and null elements stay null in the result.
        DPObject[] result = null;
        if (array != null && array.length > 0) {
            result = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    result[i] = array[i].toDPObject();
                } else {
                    result[i] = null;
                }
            }
        }
        return result;
    }

    /**
     * 将自身转化为DPObject对象
     *
     * @return DPObject对象
     */
    @Override
    public DPObject toDPObject() {
        // A null baseData is stored as a null object. The list goes under the key data through
        // PadMembershipCardInfoDTO.toDPObjects, so a null or empty list is stored as a null array.
        return new DPObject("PadMembershipCardResponseVO")
                .edit()
                .putObject("baseData", (this.baseData == null ? null : this.baseData.toDPObject()))
                .putString("msg", this.msg)
                .putInt("code", this.code)
                .putInt("nextStartIndex", this.nextStartIndex)
                .putBoolean("isEnd", this.isEnd)
                .putArray("data", PadMembershipCardInfoDTO.toDPObjects(this.dataList))
                .generate();
    }

    @Override
    public String toJson() {
        // Gson also serializes the fields inherited from BaseResponseVO, and it writes dataList
        // under its @SerializedName key data.
        return new Gson().toJson(this);
    }

}
