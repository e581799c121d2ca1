/*
 * Carries a card type's int code and its name, and converts them between an archive stream, an
 * Android Parcel, a DPObject and Gson JSON. process reads the two fields by archive key, and
 * writeToParcel writes each value after an int tag equal to that same key, then closes with -1.
 * The private Parcel constructor reads tags until that -1, so the two Parcel methods must change
 * together: each tag must be followed by exactly the value type the writer put there.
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

public class PadMembershipCardTypeInfoDTO implements Parcelable, ArchiveCallback {
    /**
     * getItem returns a new empty instance only for id 4766, and null for any other id.
     */
    public static final ElementProvider<PadMembershipCardTypeInfoDTO> DPO_CREATOR = new ElementProvider<PadMembershipCardTypeInfoDTO>() {
        @Override
        public PadMembershipCardTypeInfoDTO getItem(int id) {
            if (id == 4766) {
                return new PadMembershipCardTypeInfoDTO();
            }

            return null;
        }

        @Override
        public PadMembershipCardTypeInfoDTO[] createArray(int size) {
            return new PadMembershipCardTypeInfoDTO[size];
        }
    };

    public static final Creator<PadMembershipCardTypeInfoDTO> CREATOR = new Creator<PadMembershipCardTypeInfoDTO>() {
        @Override
        public PadMembershipCardTypeInfoDTO createFromParcel(Parcel parcel) {
            return new PadMembershipCardTypeInfoDTO(parcel);
        }

        @Override
        public PadMembershipCardTypeInfoDTO[] newArray(int size) {
            return new PadMembershipCardTypeInfoDTO[size];
        }
    };

    /**
     * Filled from archive key 34632; stays null if that key is absent.
     */
    @SerializedName("typeName")
    public String typeName;

    @SerializedName("type")
    public int type;

    /**
     * Empty instance with typeName null and type 0, which DPO_CREATOR returns.
     */
    public PadMembershipCardTypeInfoDTO() {
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        int key;

        // Stops once nextMemberHash() returns zero or less. Unknown keys are skipped with their values.
        while ((key = archiveReader.nextMemberHash()) > 0) {
            switch (key) {
                case 34632:
                    typeName = archiveReader.readString();
                    break;
                case 36620:
                    type = archiveReader.readInt();
                    break;
                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @SuppressWarnings("ResourceType")
    public void writeToParcel(Parcel dest, int flags) {
        // The reading constructor dispatches on each tag, so it accepts these tag-value pairs in
        // any order.
        dest.writeInt(34632);
        dest.writeString(typeName);
        dest.writeInt(36620);
        dest.writeInt(type);
        // End marker; the reading constructor returns on it and on nothing else.
        dest.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Example: the ints 36620, 2, -1 set type to 2 and return, leaving typeName null.
     */
    private PadMembershipCardTypeInfoDTO(Parcel source) {
        while (true) {
            switch (source.readInt()) {
                case 34632:
                    typeName = source.readString();
                    break;
                case 36620:
                    type = source.readInt();
                    break;
                case -1:
                    return;
            }
        }
    }

    /**
     * Null or empty input yields null; otherwise each element maps to its DPObject at the same
     * index, and null elements stay null.
     */
    public static DPObject[] toDPObjectArray(PadMembershipCardTypeInfoDTO[] array) {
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
     * The DPObject is named after the class, with entries keyed typeName and type.
     */
    public DPObject toDPObject() {
        return new DPObject("PadMembershipCardTypeInfoDTO")
                .edit()
                .putString("typeName", typeName)
                .putInt("type", type)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
