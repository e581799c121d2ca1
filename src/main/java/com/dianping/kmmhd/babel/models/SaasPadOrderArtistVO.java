/*
 * Holds one artist entry (an appointment flag, a code, a name and an id), reads it from an archive
 * stream, and carries it across an Android Parcel or out as a DPObject or Gson JSON. The archive
 * reader and the Parcel constructor decode by the same integer tags. writeToParcel sends all four
 * fields as tag/value pairs, terminated by -1. Decoding matches by tag, so the write order is not
 * tied to the read order.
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

public class SaasPadOrderArtistVO implements Parcelable, ArchiveCallback {
    /**
     * Returns a new empty instance only for this type's hash, and null for any other.
     */
    public static final ElementProvider<SaasPadOrderArtistVO> DPOBJECT_CREATOR = new ElementProvider<SaasPadOrderArtistVO>() {
        @Override
        public SaasPadOrderArtistVO getItem(int i) {
            switch (i) {
                case 47861:
                    return new SaasPadOrderArtistVO();
                default:
                    return null;
            }
        }

        @Override
        public SaasPadOrderArtistVO[] createArray(int i) {
            return new SaasPadOrderArtistVO[i];
        }
    };
    public static final android.os.Parcelable.Creator<SaasPadOrderArtistVO> CREATOR = new android.os.Parcelable.Creator<SaasPadOrderArtistVO>() {
        @Override
        public SaasPadOrderArtistVO createFromParcel(Parcel parcel) {
            return new SaasPadOrderArtistVO(parcel);
        }

        @Override
        public SaasPadOrderArtistVO[] newArray(int i) {
            return new SaasPadOrderArtistVO[i];
        }
    };


    /**
     * isAppoint is an int, not a boolean, and moves unchanged as an int in every form. No value is
     * mapped to true or false in this class.
     */
    @SerializedName("isAppoint")
    public int isAppoint;
    @SerializedName("artistCode")
    public String artistCode;
    @SerializedName("artistName")
    public String artistName;
    /**
     * An int in every form; JSON and DPObject name it artistID.
     */
    @SerializedName("artistID")
    public int artistId;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // Ends when nextMemberHash returns zero or less. Unknown members are skipped with skipAny
        // so the next known member is still found.
        while (true) {
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 8272:
                    artistCode = archiveReader.readString();
                    continue;
                case 30749:
                    isAppoint = archiveReader.readInt();
                    continue;
                case 33898:
                    artistId = archiveReader.readInt();
                    continue;
                case 63482:
                    artistName = archiveReader.readString();
                    continue;
                default:
                    archiveReader.skipAny();
                    continue;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes isAppoint, artistCode, artistName and artistId, each after its tag, then -1. A
        // null artistCode or artistName is written by Parcel as null and read back as null.
        parcel.writeInt(30749);
        parcel.writeInt(isAppoint);
        parcel.writeInt(8272);
        parcel.writeString(artistCode);
        parcel.writeInt(63482);
        parcel.writeString(artistName);
        parcel.writeInt(33898);
        parcel.writeInt(artistId);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SaasPadOrderArtistVO() {

    }

    private SaasPadOrderArtistVO(Parcel parcel) {
        // Loops over tag/value pairs until -1. Any tag written by writeToParcel must have a case
        // here, since an unhandled tag leaves its value in the stream and shifts the later reads.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                break;
            }
            switch (i) {
                case 8272:
                    artistCode = parcel.readString();
                    break;
                case 30749:
                    isAppoint = parcel.readInt();
                    break;
                case 33898:
                    artistId = parcel.readInt();
                    break;
                case 63482:
                    artistName = parcel.readString();
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(SaasPadOrderArtistVO[] saasPadOrderArtistVOS) {
        // Returns null for null or empty input. Otherwise the result matches the input index for
        // index, so [a, null, b] becomes [a.toDPObject(), null, b.toDPObject()].
        DPObject[] dps = null;
        if (saasPadOrderArtistVOS != null && saasPadOrderArtistVOS.length > 0) {
            dps = new DPObject[saasPadOrderArtistVOS.length];
            int i = 0;
            for (int end = saasPadOrderArtistVOS.length; i < end; ++i) {
                if (saasPadOrderArtistVOS[i] != null) {
                    dps[i] = saasPadOrderArtistVOS[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
        }
        return dps;
    }

    public DPObject toDPObject() {
        // Keys match the @SerializedName names, so the DPObject and the JSON use the same field
        // names.
        return new DPObject("SaasPadOrderArtistVO")
                .edit()
                .putInt("isAppoint", isAppoint)
                .putString("artistCode", artistCode)
                .putString("artistName", artistName)
                .putInt("artistID", artistId)
                .generate();
    }

    public String toJson() {
        // Gson applies the @SerializedName keys, so artistId is written as artistID.
        return new Gson().toJson(this);
    }
}
