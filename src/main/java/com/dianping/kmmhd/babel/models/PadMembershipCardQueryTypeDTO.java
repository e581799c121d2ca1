/*
 * Pairs a query type code with its display name and converts it between an archive stream, a
 * Parcel, a DPObject and JSON, using the same int-keyed scheme as the card models. The Parcel
 * writer and reader must agree on keys 0xC718 for the name and 0xEC6F for the code, and the Parcel
 * record ends with -1.
 */
package com.dianping.kmmhd.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveCallback;
import com.dianping.archive.ElementProvider;
import com.dianping.archive.ArchiveReader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("UnusedDeclaration")
public class PadMembershipCardQueryTypeDTO implements Parcelable, ArchiveCallback {
    /**
     * getItem returns a new empty instance only for type 0x534E and null otherwise, so archive
     * data with another type id gives no object.
     */
    public static final ElementProvider<PadMembershipCardQueryTypeDTO> FACTORY = new ElementProvider() {
        @Override
        public java.lang.Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return newArray(i);
        }

        public PadMembershipCardQueryTypeDTO[] newArray(int i) {
            return new PadMembershipCardQueryTypeDTO[i];
        }

        public PadMembershipCardQueryTypeDTO createItem(int type) {
            return (type == 0x534E ? new PadMembershipCardQueryTypeDTO()
                    : null);
        }
    };

    /**
     * 查询字段类型名称
     */
    @SerializedName("queryTypeName")
    public String queryTypeName;

    /**
     * 查询类型
     */
    @SerializedName("queryType")
    public int queryType;

    /**
     * Reads until nextMemberHash returns zero or less, and a field missing from the stream keeps
     * its default (null name, code 0).
     */
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        while (true) {
            int flags = in.nextMemberHash();
            if (flags <= 0) {
                break;
            }

            switch (flags) {
                case 0xC718:
                    this.queryTypeName = in.readString();
                    break;
                case 0xEC6F:
                    this.queryType = in.readInt();
                    break;
                // Unknown keys are passed to in.skipAny() and the loop continues.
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
        // Writes the name and then the code, each behind its key. The reader accepts either order.
        out.writeInt(0xC718);
        out.writeString(this.queryTypeName);
        out.writeInt(0xEC6F);
        out.writeInt(this.queryType);
        // The -1 end marker is what stops the Parcel constructor's loop.
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A {@link Creator} used to instantiate PadMembershipCardQueryTypeDTO[] array from {@link Parcel}.
     */
    public static final Creator<PadMembershipCardQueryTypeDTO> CREATOR = new Creator<PadMembershipCardQueryTypeDTO>() {
        @Override
        public PadMembershipCardQueryTypeDTO[] newArray(int size) {
            return new PadMembershipCardQueryTypeDTO[size];
        }

        @Override
        public PadMembershipCardQueryTypeDTO createFromParcel(Parcel in) {
            return new PadMembershipCardQueryTypeDTO(in);
        }
    };

    public PadMembershipCardQueryTypeDTO() {
    }

    /**
     * Used internally by {@link Creator} to create an instance of PadMembershipCardQueryTypeDTO
     * from {@link Parcel}.
     */
    private PadMembershipCardQueryTypeDTO(Parcel in) {
        // Reads key/value pairs until -1. If a field's key is absent, that field keeps its
        // default.
        while (true) {
            int flags = in.readInt();
            if (flags == -1) {
                break;
            }

            switch (flags) {
                case 0xC718:
                    this.queryTypeName = in.readString();
                    break;
                case 0xEC6F:
                    this.queryType = in.readInt();
                    break;
                // An unknown key is ignored without consuming a value, so every key written by
                // writeToParcel needs a case here.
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
    public static DPObject[] toDPObjects(PadMembershipCardQueryTypeDTO[] array) {
        // Returns null for null or empty input, otherwise a same-length array with null slots
        // preserved.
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
    public DPObject toDPObject() {
        // The keys queryTypeName and queryType match the @SerializedName values, so DPObject and
        // JSON output use the same names.
        return new DPObject("PadMembershipCardQueryTypeDTO")
                .edit()
                .putString("queryTypeName", this.queryTypeName)
                .putInt("queryType", this.queryType)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

}
