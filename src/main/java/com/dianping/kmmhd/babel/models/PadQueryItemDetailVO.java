/*
 * Response wrapper that pairs an item-info payload, data, with the baseData, msg and code fields
 * it inherits from BaseResponseVO. It moves the whole response between an archive stream, an
 * Android Parcel, a DPObject and Gson JSON. The same four numbers serve as archive keys in process
 * and as Parcel tags in writeToParcel and the private constructor, with -1 closing each Parcel
 * record. Nested objects are written as Parcelables and read back through a SingleClassLoader for
 * their class.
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
 * Class for Item Detail View Object
 */

public class PadQueryItemDetailVO extends BaseResponseVO {
    /**
     * getItem returns a new empty instance only for id 25570, and null for any other id.
     */
    public static final ElementProvider<PadQueryItemDetailVO> DPO_CREATOR = new ElementProvider<PadQueryItemDetailVO>() {
        @Override
        public PadQueryItemDetailVO getItem(int id) {
            if (id == 25570) {
                return new PadQueryItemDetailVO();
            }
            return null;
        }

        @Override
        public PadQueryItemDetailVO[] createArray(int size) {
            return new PadQueryItemDetailVO[size];
        }
    };

    public static final Parcelable.Creator<PadQueryItemDetailVO> CREATOR =
            new Parcelable.Creator<PadQueryItemDetailVO>() {
                @Override
                public PadQueryItemDetailVO createFromParcel(Parcel source) {
                    return new PadQueryItemDetailVO(source);
                }
                @Override
                public PadQueryItemDetailVO[] newArray(int size) {
                    return new PadQueryItemDetailVO[size];
                }
            };

    /**
     * Item payload; null until archive key or Parcel tag 61316 fills it.
     */
    @SerializedName("data")
    public PadItemInfoDTO data;

    /**
     * Empty instance with every field at its default, which DPO_CREATOR returns.
     */
    public PadQueryItemDetailVO() {
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        int key;
        // Runs until nextMemberHash() returns zero or less, filling the inherited fields and data;
        // the value of any other key is skipped.
        while ((key = archiveReader.nextMemberHash()) > 0) {
            switch (key) {
                case 839:
                    baseData = archiveReader.readObject(BaseData.ARCHIVE_CREATOR);
                    break;
                case 42880:
                    msg = archiveReader.readString();
                    break;
                case 44483:
                    code = archiveReader.readInt();
                    break;
                case 61316:
                    data = archiveReader.readObject(PadItemInfoDTO.ARRAY_FACTORY);
                    break;
                default:
                    archiveReader.skipAny();
            }
        }
    }

    /**
     * Each value follows its tag and -1 ends the record; writeParcelable keeps a null baseData or
     * data as null for the reader.
     */
    @SuppressWarnings("ResourceType")
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(839);
        dest.writeParcelable(baseData, flags);
        dest.writeInt(42880);
        dest.writeString(msg);
        dest.writeInt(44483);
        dest.writeInt(code);
        dest.writeInt(61316);
        dest.writeParcelable(data, flags);
        // Terminator; the reading constructor returns only on this value.
        dest.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Dispatches on each tag until -1. Example: 44483, 0, -1 sets code to 0 and returns, leaving
     * baseData, msg and data null.
     */
    private PadQueryItemDetailVO(Parcel source) {
        while (true) {
            switch (source.readInt()) {
                case 839:
                    baseData = source.readParcelable(new SingleClassLoader(BaseData.class));
                    break;
                case 42880:
                    msg = source.readString();
                    break;
                case 44483:
                    code = source.readInt();
                    break;
                case 61316:
                    data = source.readParcelable(new SingleClassLoader(PadItemInfoDTO.class));
                    break;
                case -1:
                    return;
            }
        }
    }

    /**
     * Returns null for null or empty input; otherwise returns a same-length array in which null
     * elements stay null.
     */
    public static DPObject[] toDPObjectArray(PadQueryItemDetailVO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dpos = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    dpos[i] = array[i].toDPObject();
                } else {
                    dpos[i] = null;
                }
            }
            return dpos;
        }
        return null;
    }

    /**
     * baseData and data are converted only when non-null; otherwise null is stored under their
     * keys.
     */
    @Override
    public DPObject toDPObject() {
        return new DPObject("PadQueryItemDetailVO")
                .edit()
                .putObject("baseData", baseData == null ? null : baseData.toDPObject())
                .putString("msg", msg)
                .putInt("code", code)
                .putObject("data", data != null ? data.toDPObject() : null)
                .generate();
    }

    /**
     * Gson output includes the inherited fields as well as data.
     */
    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
