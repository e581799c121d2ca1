/*
 * Holds one page of PadClientDTO entries together with nextStartIndex, isEnd and total, and
 * converts it between archive input, an Android Parcel, a DPObject and JSON. Reading from an
 * archive or a Parcel fills the fields by integer key, and the nested entries are delegated to
 * PadClientDTO's own factory, creator and toDPObjectArray.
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

public class ClientPageResponseVO implements Parcelable, ArchiveCallback {
    /**
     * getItem builds an instance only for 2457 and returns null for anything else.
     */
    public static final ElementProvider<ClientPageResponseVO> ARCHIVE_CREATOR = new ElementProvider<ClientPageResponseVO>() {
        @Override
        public ClientPageResponseVO[] createArray(int i) {
            return new ClientPageResponseVO[i];
        }

        @Override
        public ClientPageResponseVO getItem(int i) {
            switch (i) {
            case 2457:
                return new ClientPageResponseVO();
            default:
                return null;
            }
        }
    };
    @SerializedName("nextStartIndex")
public int nextStartIndex;
/**
 * The Java field is padClients, but JSON and the DPObject both use the name data.
 */
@SerializedName("data")
public PadClientDTO[] padClients;
@SerializedName("isEnd")
public boolean isEnd;
@SerializedName("total")
public long total;
    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int offset = archiveReader.nextMemberHash();
            if (offset <= 0)
                break;
            switch (offset) {
                case 9562:
                    nextStartIndex = archiveReader.readInt();
                    break;
                case 56786:
                    total = archiveReader.readLong();
                    break;
                case 61316:
                    padClients = archiveReader.readArray(PadClientDTO.FACTORY);
                    break;
                case 65197:
                    isEnd = archiveReader.readBoolean();
                    break;
                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }
    public static final Creator<ClientPageResponseVO> CREATOR = new Creator<ClientPageResponseVO>() {
        @Override
        public ClientPageResponseVO[] newArray(int i) {
            return new ClientPageResponseVO[i];
        }

        @Override
        public ClientPageResponseVO createFromParcel(Parcel parcel) {
            return new ClientPageResponseVO(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes key/value pairs and ends with -1; isEnd goes out as int 1 or 0 because only ints
        // are written for it here.
        parcel.writeInt(61316);
        parcel.writeTypedArray(padClients, i);
        parcel.writeInt(9562);
        parcel.writeInt(nextStartIndex);
        parcel.writeInt(65197);
        parcel.writeInt(isEnd ? 1 : 0);
        parcel.writeInt(56786);
        parcel.writeLong(total);
        parcel.writeInt(-1);
    }

    public ClientPageResponseVO() {
    }

    /**
     * Reads pairs until -1; isEnd is true only when the stored int equals 1, which matches the 1/0
     * written by writeToParcel.
     */
    private ClientPageResponseVO(Parcel parcel) {
        while (true) {
            int flag = parcel.readInt();
            switch (flag) {
                case -1:
                    return;
                case 9562:
                    nextStartIndex = parcel.readInt();
                    break;
                case 56786:
                    total = parcel.readLong();
                    break;
                case 61316:
                    padClients = parcel.createTypedArray(PadClientDTO.CREATOR);
                    break;
                case 65197:
                    isEnd = parcel.readInt() == 1;
                    break;
                default:
            }
        }
    }

    /**
     * Null or empty input yields null; otherwise each element maps by index and null elements stay
     * null.
     */
    public static DPObject[] toDPObjectArray(ClientPageResponseVO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dpObjectArrays = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    dpObjectArrays[i] = array[i].toDPObject();
                } else {
                    dpObjectArrays[i] = null;
                }
            }

            return dpObjectArrays;
        } else {
            return null;
        }
    }

    public DPObject toDPObject() {
        // The entry array goes through PadClientDTO.toDPObjectArray and is stored under data,
        // matching the JSON name.
        return new DPObject("ClientPageResponseVO").edit().putArray("data", PadClientDTO.toDPObjectArray(padClients)).putInt("nextStartIndex", nextStartIndex).putBoolean("isEnd", isEnd).putLong("total", total).generate();
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
