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

/**
 * One page of consumption records, together with the paging state needed to request the next page.
 */
public class ClientUsingLogResponseVO implements Parcelable, ArchiveCallback {
    public static final ElementProvider<ClientUsingLogResponseVO> ARCHIVE_DECODER = new ElementProvider() {
        public ClientUsingLogResponseVO[] newArray(int creator) {
            return new ClientUsingLogResponseVO[creator];
        }

        public ClientUsingLogResponseVO newItem(int creator) {
            switch (creator) {
                // Only 4388 produces an instance; every other value yields null.
                case 4388:
                    return new ClientUsingLogResponseVO();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int creator) {
            return newItem(creator);
        }

        @Override
        public java.lang.Object[] createArray(int creator) {
            return newArray(creator);
        }
    };
    public static final Parcelable.Creator<ClientUsingLogResponseVO> CREATOR = new Parcelable.Creator<ClientUsingLogResponseVO>() {
        @Override
        public ClientUsingLogResponseVO createFromParcel(Parcel creator) {
            return new ClientUsingLogResponseVO(creator);
        }

        @Override
        public ClientUsingLogResponseVO[] newArray(int creator) {
            return new ClientUsingLogResponseVO[creator];
        }
    };
    /**
     * 下一页起始位置
     */
    @SerializedName("nextStartIndex")
    public int nextStartIndex;
    /**
     * 是否已经到达尾部
     */
    @SerializedName("isEnd")
    public boolean isEnd;
    /**
     * 消费记录总数
     */
    @SerializedName("total")
    public long total;
    /**
     * 消费记录列表
     */
    @SerializedName("data")
    public ClientUsingLogResponse[] data;

    /**
     * Constructor
     */
    public ClientUsingLogResponseVO() {
    }

    /* Constructor of Parcel
     */
    private ClientUsingLogResponseVO(Parcel creator) {
        // This uses the same tag, value, -1 layout as ClientUsingLogResponse, with the tags of
        // this class.
        while (true) {
            int filedFlag = creator.readInt();
            switch (filedFlag) {
                case -1:
                    return;
                case 9562:
                    nextStartIndex = creator.readInt();
                    continue;
                case 65197:
                    // Only 1 reads as true; any other int reads as false. This matches the 1/0
                    // written in writeToParcel.
                    isEnd = (creator.readInt() == 1);
                    continue;
                case 56786:
                    total = creator.readLong();
                    continue;
                case 61316:
                    data = creator.createTypedArray(ClientUsingLogResponse.CREATOR);
                    continue;
                default:
                    break;
            }
        }
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldFlag = archiveReader.nextMemberHash();
            // A tag of zero or below ends the record.
            if (fieldFlag <= 0) {
                return;
            }
            switch (fieldFlag) {
                case 9562:
                    nextStartIndex = archiveReader.readInt();
                    continue;
                case 65197:
                    // The archive has its own boolean read, unlike the Parcel path, which stores
                    // the flag as an int.
                    isEnd = archiveReader.readBoolean();
                    continue;
                case 56786:
                    total = archiveReader.readLong();
                    continue;
                case 61316:
                    data = archiveReader.readArray(com.dianping.kmmhd.babel.models.ClientUsingLogResponse.ARCHIVE_DECODER);
                    continue;
                // Unknown tags are skipped and the loop continues, so fields added later do not
                // stop the read.
                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel creator, int flag) {
        creator.writeInt(9562);
        creator.writeInt(nextStartIndex);
        creator.writeInt(65197);
        creator.writeInt(isEnd == true ? 1 : 0);
        creator.writeInt(56786);
        creator.writeLong(total);
        creator.writeInt(61316);
        // Each record is written through ClientUsingLogResponse.writeToParcel with the same flag,
        // so a change to that class's tags changes this stream too.
        creator.writeTypedArray(data, flag);
        // The -1 terminator must come last, because the Parcel constructor stops only on it.
        creator.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null or empty input returns null. Null elements stay null at the same index.
     */
    public static DPObject[] toDpObjects(ClientUsingLogResponseVO[] creator) {
        DPObject[] objects = null;
        if (creator != null && creator.length > 0) {
            objects = new DPObject[creator.length];
            for (int fieldFlag = 0, N = creator.length; fieldFlag < N; fieldFlag++) {
                if (creator[fieldFlag] != null) {
                    objects[fieldFlag] = creator[fieldFlag].toDpObject();
                } else {
                    objects[fieldFlag] = null;
                }
            }
        }
        return objects;
    }

    public DPObject toDpObject() {
        // data is converted element by element, so an empty list is stored as null rather than as
        // an empty array.
        return new DPObject("ClientUsingLogResponseVO").edit().putInt("nextStartIndex", nextStartIndex)
                .putBoolean("isEnd", isEnd)
                .putLong("total", total)
                .putArray("data", ClientUsingLogResponse.toDpObjects(data))
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
