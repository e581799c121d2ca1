/*
 * Wraps one page of consumption records: the records themselves plus the start index for the next
 * page, an end flag and the overall total. It uses the same four forms as its elements (Parcel,
 * archive stream, DPObject, JSON), with each field tagged by an int and the Parcel form ending in
 * -1. Every element of data is encoded and decoded through ClientUsingLogResponse's own CREATOR,
 * ARCHIVE_DECODER and toDpObjects.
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

public class ClientUsingLogResponseVO implements Parcelable, ArchiveCallback {
    /**
     * The archive reader gets an empty instance only for type code 4388; any other code yields
     * null.
     */
    public static final ElementProvider<ClientUsingLogResponseVO> ARCHIVE_DECODER = new ElementProvider() {
        public ClientUsingLogResponseVO[] newArray(int size) {
            return new ClientUsingLogResponseVO[size];
        }

        public ClientUsingLogResponseVO newItem(int type) {
            switch (type) {
                case 4388:
                    return new ClientUsingLogResponseVO();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int type) {
            return newItem(type);
        }

        @Override
        public java.lang.Object[] createArray(int size) {
            return newArray(size);
        }
    };
    /**
     * The Parcel side of the page; it delegates to the private constructor, which must mirror
     * writeToParcel.
     */
    public static final Parcelable.Creator<ClientUsingLogResponseVO> CREATOR = new Parcelable.Creator<ClientUsingLogResponseVO>() {
        @Override
        public ClientUsingLogResponseVO createFromParcel(Parcel parcel) {
            return new ClientUsingLogResponseVO(parcel);
        }

        @Override
        public ClientUsingLogResponseVO[] newArray(int size) {
            return new ClientUsingLogResponseVO[size];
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
    private ClientUsingLogResponseVO(Parcel parcel) {
        // Loops over tag/value pairs until the -1 marker. Records in data are rebuilt one by one
        // through ClientUsingLogResponse.CREATOR.
        while (true) {
            int filedFlag = parcel.readInt();
            switch (filedFlag) {
                case -1:
                    return;
                case 9562:
                    nextStartIndex = parcel.readInt();
                    continue;
                case 65197:
                    // The boolean travels as an int: writeToParcel writes 1 for true and 0 for
                    // false, so any value other than 1 reads back as false.
                    isEnd = (parcel.readInt() == 1);
                    continue;
                case 56786:
                    total = parcel.readLong();
                    continue;
                case 61316:
                    data = parcel.createTypedArray(ClientUsingLogResponse.CREATOR);
                    continue;
                default:
                    // An unknown tag consumes no value; the following int is taken as the next
                    // tag.
                    break;
            }
        }
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldFlag = archiveReader.nextMemberHash();
            // A member hash of zero or less marks the end of this object in the stream.
            if (fieldFlag <= 0) {
                return;
            }
            switch (fieldFlag) {
                case 9562:
                    nextStartIndex = archiveReader.readInt();
                    continue;
                case 65197:
                    // The archive stream has its own boolean encoding, read with readBoolean,
                    // unlike the 1/0 int used in the Parcel form.
                    isEnd = archiveReader.readBoolean();
                    continue;
                case 56786:
                    total = archiveReader.readLong();
                    continue;
                case 61316:
                    // Each element is created by ClientUsingLogResponse.ARCHIVE_DECODER, which
                    // only accepts that class's type code.
                    data = archiveReader.readArray(com.dianping.kmmhd.babel.models.ClientUsingLogResponse.ARCHIVE_DECODER);
                    continue;
                default:
                    // Skipping the whole unknown value keeps the reader aligned on the next
                    // member.
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The tags here must match the ones the constructor and process switch on; the write order
        // itself is free.
        parcel.writeInt(9562);
        parcel.writeInt(nextStartIndex);
        parcel.writeInt(65197);
        parcel.writeInt(isEnd == true ? 1 : 0);
        parcel.writeInt(56786);
        parcel.writeLong(total);
        parcel.writeInt(61316);
        parcel.writeTypedArray(data, flag);
        // Terminator for the constructor loop.
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null or empty page list becomes null, not an empty array, and null slots are kept in
     * place.
     */
    public static DPObject[] toDpObjects(ClientUsingLogResponseVO[] items) {
        DPObject[] objects = null;
        if (items != null && items.length > 0) {
            objects = new DPObject[items.length];
            for (int i = 0, N = items.length; i < N; i++) {
                if (items[i] != null) {
                    objects[i] = items[i].toDpObject();
                } else {
                    objects[i] = null;
                }
            }
        }
        return objects;
    }

    public DPObject toDpObject() {
        // The data array is converted through ClientUsingLogResponse.toDpObjects, so an empty or
        // null list is stored as null.
        return new DPObject("ClientUsingLogResponseVO").edit().putInt("nextStartIndex", nextStartIndex)
                .putBoolean("isEnd", isEnd)
                .putLong("total", total)
                .putArray("data", ClientUsingLogResponse.toDpObjects(data))
                .generate();
    }

    public String toJson() {
        // Serialises the nested records too, each under its own @SerializedName keys.
        return new Gson().toJson(this);
    }
}
