/*
 * Response wrapper that adds one card-info payload, data, to the baseData, msg and code fields it
 * inherits from BaseResponseVO. It converts the whole response between an archive stream, an
 * Android Parcel, a DPObject and Gson JSON. process and the Parcel pair handle the inherited
 * fields alongside data, using the same four numbers as both archive keys and Parcel tags. Nested
 * objects travel as Parcelables and are read back with a SingleClassLoader for their class.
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
 * Class for Card Detail View Object
 */
public class PadQueryCardDetailVO extends BaseResponseVO {

    /**
     * getItem returns a new empty instance only for id 57391, and null for any other id.
     */
    public static final ElementProvider<PadQueryCardDetailVO> DPO_CREATOR = new ElementProvider<PadQueryCardDetailVO>() {
        @Override
        public PadQueryCardDetailVO getItem(int id) {
            if (id == 57391) {
                return new PadQueryCardDetailVO();
            }
            return null;
        }

        @Override
        public PadQueryCardDetailVO[] createArray(int size) {
            return new PadQueryCardDetailVO[size];
        }
    };

    public static final Parcelable.Creator<PadQueryCardDetailVO> CREATOR = new Parcelable.Creator<PadQueryCardDetailVO>() {
        @Override
        public PadQueryCardDetailVO createFromParcel(Parcel source) {
            return new PadQueryCardDetailVO(source);
        }

        @Override
        public PadQueryCardDetailVO[] newArray(int size) {
            return new PadQueryCardDetailVO[size];
        }
    };

    /**
     * Card payload; null until archive key or Parcel tag 61316 fills it.
     */
    @SerializedName("data")
    public PadMembershipCardInfoDTO data;

    public PadQueryCardDetailVO() {
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        int key;
        // Loops until nextMemberHash() returns zero or less, reading both the inherited fields and
        // data; the value of any unknown key is skipped.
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
                    data = archiveReader.readObject(PadMembershipCardInfoDTO.FACTORY);
                    break;
                default:
                    archiveReader.skipAny();

            }
        }
    }

    /**
     * Writes the inherited fields before data, each after its tag, then -1. writeParcelable
     * records a null reference, so a null baseData or data comes back as null.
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
        dest.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads tags until -1; the two nested objects are read with a SingleClassLoader for their
     * class, matching the writeParcelable calls in writeToParcel.
     */
    private PadQueryCardDetailVO(Parcel source) {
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
                    data = source.readParcelable(new SingleClassLoader(PadMembershipCardInfoDTO.class));
                    break;
                case -1:
                    return;
            }
        }
    }

    /**
     * Null or empty input gives null; otherwise each element becomes its DPObject at the same
     * index, and nulls stay null.
     */
    public static DPObject[] toDPObjectArray(PadQueryCardDetailVO[] array) {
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
     * Nested objects are converted only when non-null; otherwise null is stored under their keys.
     */
    @Override
    public DPObject toDPObject() {
        return new DPObject("PadQueryCardDetailVO")
                .edit()
                .putObject("baseData", baseData == null ? null : baseData.toDPObject())
                .putString("msg", msg)
                .putInt("code", code)
                .putObject("data", data != null ? data.toDPObject() : null)
                .generate();
    }

    /**
     * Gson also serializes the fields declared in BaseResponseVO, not just data.
     */
    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
