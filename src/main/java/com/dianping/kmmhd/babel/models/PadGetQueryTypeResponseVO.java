/*
 * Holds a response with the inherited baseData, msg and code fields plus an array of
 * PadMembershipCardQueryTypeDTO entries. It converts that response between four forms: the
 * hash-keyed archive stream read by process, an Android Parcel, a DPObject and a Gson JSON string.
 * ARCHIVE_CREATOR2 gives the archive reader an empty instance, and the reader then fills it
 * through process. CREATOR rebuilds instances from parcels that writeToParcel produced. The
 * archive path and the parcel path use the same integer tag for each field, so a new field needs a
 * matching case in process, in the parcel constructor and in writeToParcel to round-trip.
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

public class PadGetQueryTypeResponseVO extends BaseResponseVO {
    /**
     * Filled from tag 61316 in both the archive and the parcel, and left null when that tag never
     * appears.
     */
    @SerializedName("data")
    public PadMembershipCardQueryTypeDTO[] data;

    /**
     * Factory for the archive reader: it builds an empty instance only for class hash 19530 and
     * returns null for any other hash, while createArray sizes arrays for array reads.
     */
    public static final ElementProvider<PadGetQueryTypeResponseVO> ARCHIVE_CREATOR2 = new ElementProvider<PadGetQueryTypeResponseVO>() {
        @Override
        public PadGetQueryTypeResponseVO getItem(int i) {
            if (i == 19530) {
                return new PadGetQueryTypeResponseVO();
            }
            return null;
        }

        @Override
        public PadGetQueryTypeResponseVO[] createArray(int i) {
            return new PadGetQueryTypeResponseVO[i];
        }
    };

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // members are keyed by hash; a non-positive hash ends the object
        while (true) {
            // Members are read one hash at a time, so they may arrive in any order; a hash of zero
            // or below ends the object.
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                break;
            } else {
                switch (i) {
                    case 839:
                        // baseData, msg and code are assigned through this but declared in
                        // BaseResponseVO; only data is declared in this class.
                        this.baseData = archiveReader.readObject(BaseData.ARCHIVE_CREATOR);
                        break;
                    case 42880:
                        this.msg = archiveReader.readString();
                        break;
                    case 44483:
                        this.code = archiveReader.readInt();
                        break;
                    case 61316:
                        this.data = archiveReader.readArray(PadMembershipCardQueryTypeDTO.FACTORY);
                        break;
                    default:
                        // Skipping an unknown member's value keeps the reader aligned on the next
                        // hash, so members this class doesn't know don't derail the fields after
                        // them.
                        archiveReader.skipAny();
                        break;
                }
            }
        }
    }

    public PadGetQueryTypeResponseVO() {
    }

    /**
     * Reads the tag and value pairs written by writeToParcel; baseData is read with a
     * SingleClassLoader made for BaseData and then cast to that class.
     */
    private PadGetQueryTypeResponseVO(Parcel parcel) {
        // each value is preceded by its tag; -1 ends the parcel
        while (true) {
            int v = parcel.readInt();
            switch (v) {
                case -1:
                    return;
                case 839:
                    this.baseData = (BaseData) parcel.readParcelable(new SingleClassLoader(BaseData.class));
                    break;
                case 42880:
                    this.msg = parcel.readString();
                    break;
                case 44483:
                    this.code = parcel.readInt();
                    break;
                case 61316:
                    this.data = parcel.createTypedArray(PadMembershipCardQueryTypeDTO.CREATOR);
                    break;
            }
        }
    }

    /**
     * Returns null rather than an empty array when the input is null or has length zero; otherwise
     * positions are kept, so {a, null} becomes {a.toDPObject(), null}.
     */
    public static DPObject[] toDPObjectArray(PadGetQueryTypeResponseVO in[]) {
        DPObject[] out = null;
        if (in != null && in.length > 0) {
            out = new DPObject[in.length];
            for (int i = 0, n = in.length; i < n; i++) {
                if (in[i] != null) {
                    out[i] = in[i].toDPObject();
                } else {
                    out[i] = null;
                }
            }
        }
        return out;
    }

    public static final Parcelable.Creator<PadGetQueryTypeResponseVO> CREATOR = new Parcelable.Creator<PadGetQueryTypeResponseVO>() {

        @Override
        public PadGetQueryTypeResponseVO[] newArray(int size) {
            return new PadGetQueryTypeResponseVO[size];
        }

        @Override
        public PadGetQueryTypeResponseVO createFromParcel(Parcel in) {
            return new PadGetQueryTypeResponseVO(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is preceded by its tag so that the parcel constructor can dispatch on it; the
        // trailing -1 is what makes that constructor return, so it must stay last.
        dest.writeInt(839);
        dest.writeParcelable(this.baseData, flags);
        dest.writeInt(42880);
        dest.writeString(this.msg);
        dest.writeInt(44483);
        dest.writeInt(this.code);
        dest.writeInt(61316);
        dest.writeTypedArray(data, flags);
        dest.writeInt(-1);
    }

    @Override
    public DPObject toDPObject() {
        // A null baseData is stored as a null object instead of being dereferenced, and data is
        // converted element by element through the DTO's own helper.
        return new DPObject("PadGetQueryTypeResponseVO").edit()
                .putObject("baseData", this.baseData == null ? null : this.baseData.toDPObject())
                .putString("msg", this.msg)
                .putInt("code", this.code)
                .putArray("data", PadMembershipCardQueryTypeDTO.toDPObjects(data))
                .generate();
    }

    @Override
    public String toJson() {
        // Gson reflects over the fields, including the ones inherited from BaseResponseVO, and
        // uses each SerializedName as the JSON key.
        return (new Gson()).toJson(this);
    }
}
