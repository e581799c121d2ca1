/*
 * Holds one page of ClientRechargeLogResponse records with nextStartIndex, isEnd and total, and
 * converts it between archive input, an Android Parcel, a DPObject and JSON. The integer keys for
 * these four fields are the same as in ClientPageResponseVO. Each nested record is read, parcelled
 * and turned into a DPObject by ClientRechargeLogResponse's own creator and methods.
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

public class ClientRechargeLogResponseVO implements Parcelable, ArchiveCallback {
    /**
     * getItem makes an instance only for 53719; any other value gives null.
     */
    public static final ElementProvider<ClientRechargeLogResponseVO> ARCHIVE_CREATOR = new ElementProvider<ClientRechargeLogResponseVO>() {
        @Override
        public ClientRechargeLogResponseVO[] createArray(int i) {
            return new ClientRechargeLogResponseVO[i];
        }

        @Override
        public ClientRechargeLogResponseVO getItem(int i) {
            switch (i) {
            case 53719:
                return new ClientRechargeLogResponseVO();
            default:
                return null;
            }
        }
    };
    @SerializedName("nextStartIndex")
public int nextStartIndex;
@SerializedName("isEnd")
public boolean isEnd;
@SerializedName("total")
public long total;
/**
 * Stored in the Java field records but named data in JSON and in the DPObject.
 */
@SerializedName("data")
public ClientRechargeLogResponse[] records;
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
                    records = archiveReader.readArray(ClientRechargeLogResponse.ARCHIVE_CREATOR);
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
    public static final Creator<ClientRechargeLogResponseVO> CREATOR = new Creator<ClientRechargeLogResponseVO>() {
        @Override
        public ClientRechargeLogResponseVO[] newArray(int i) {
            return new ClientRechargeLogResponseVO[i];
        }

        @Override
        public ClientRechargeLogResponseVO createFromParcel(Parcel parcel) {
            return new ClientRechargeLogResponseVO(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes four key/value pairs ending with -1; isEnd is stored as int 1 or 0 and the record
        // array as a typed array using the flags i.
        parcel.writeInt(9562);
        parcel.writeInt(nextStartIndex);
        parcel.writeInt(65197);
        parcel.writeInt(isEnd ? 1 : 0);
        parcel.writeInt(56786);
        parcel.writeLong(total);
        parcel.writeInt(61316);
        parcel.writeTypedArray(records, i);
        parcel.writeInt(-1);
    }

    public ClientRechargeLogResponseVO() {
    }

    /**
     * Reads pairs until -1; isEnd is true only for a stored 1, and the records are rebuilt with
     * ClientRechargeLogResponse.CREATOR to match writeTypedArray.
     */
    private ClientRechargeLogResponseVO(Parcel parcel) {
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
                    records = parcel.createTypedArray(ClientRechargeLogResponse.CREATOR);
                    break;
                case 65197:
                    isEnd = parcel.readInt() == 1;
                    break;
                default:
            }
        }
    }

    /**
     * Null or zero-length input returns null; otherwise each non-null element is converted at its
     * own index and nulls are kept.
     */
    public static DPObject[] toDPObjectArray(ClientRechargeLogResponseVO[] array) {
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
        // Records go through ClientRechargeLogResponse.toDPObjectArray, so a null or empty records
        // array is stored as null under data.
        return new DPObject("ClientRechargeLogResponseVO").edit().putInt("nextStartIndex", nextStartIndex).putBoolean("isEnd", isEnd).putLong("total", total).putArray("data", ClientRechargeLogResponse.toDPObjectArray(records)).generate();
    }

    public String toJson() {
        // Gson writes records under the name data because of its SerializedName annotation.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
