/*
 * Describes one service item within a consumption record (total amount, quantity, time, SKU id and
 * name). Like its sibling models, it converts between Parcel, the archive stream, DPObject and
 * JSON. Both binary forms prefix each field with an int tag, and the Parcel form ends with -1.
 * ClientUsingLogResponse reads and writes arrays of this type through its CREATOR, ARCHIVE_DECODER
 * and toDpObjects.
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

public class ClientUsingServiceItem implements Parcelable, ArchiveCallback {
    /**
     * Builds an empty item only for archive type code 2229; any other code yields null.
     */
    public static final ElementProvider<ClientUsingServiceItem> ARCHIVE_DECODER = new ElementProvider() {
        public ClientUsingServiceItem[] newArray(int size) {
            return new ClientUsingServiceItem[size];
        }

        public ClientUsingServiceItem newItem(int type) {
            switch (type) {
                case 2229:
                    return new ClientUsingServiceItem();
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
     * Used by ClientUsingLogResponse's createTypedArray for each service item in its array.
     */
    public static final Parcelable.Creator<ClientUsingServiceItem> CREATOR = new Parcelable.Creator<ClientUsingServiceItem>() {
        @Override
        public ClientUsingServiceItem createFromParcel(Parcel parcel) {
            return new ClientUsingServiceItem(parcel);
        }

        @Override
        public ClientUsingServiceItem[] newArray(int size) {
            return new ClientUsingServiceItem[size];
        }
    };
    /**
     * 总额
     */
    @SerializedName("totalAmount")
    public long totalAmount;
    /**
     * 消费数量
     */
    @SerializedName("quantity")
    public int quantity;
    /**
     * 消费时间
     */
    @SerializedName("addTime")
    public long addTime;
    /**
     * skuID
     */
    @SerializedName("skuID")
    public int skuID;
    /**
     * skuName
     */
    @SerializedName("skuName")
    public String skuName;

    /**
     * Constructor
     */
    public ClientUsingServiceItem() {
    }

    /* Constructor of Parcel
     */
    private ClientUsingServiceItem(Parcel parcel) {
        // Reads tagged values until the -1 end marker. The value read after each tag must match
        // its written type: longs for totalAmount and addTime, ints for quantity and skuID, a
        // string for skuName.
        while (true) {
            int filedFlag = parcel.readInt();
            switch (filedFlag) {
                case -1:
                    return;
                case 8625:
                    totalAmount = parcel.readLong();
                    continue;
                case 55267:
                    quantity = parcel.readInt();
                    continue;
                // Tag 48260 is also the addTime tag in ClientUsingLogResponse; it is the same
                // number for the same field name, but each class resolves it only within its own
                // switch.
                case 48260:
                    addTime = parcel.readLong();
                    continue;
                case 62590:
                    skuID = parcel.readInt();
                    continue;
                case 21968:
                    skuName = parcel.readString();
                    continue;
                default:
                    // An unmatched tag reads no value, and the loop treats the next int as a tag.
                    break;
            }
        }
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldFlag = archiveReader.nextMemberHash();
            // Stops at the first member hash of zero or below.
            if (fieldFlag <= 0) {
                return;
            }
            switch (fieldFlag) {
                case 8625:
                    totalAmount = archiveReader.readLong();
                    continue;
                case 55267:
                    quantity = archiveReader.readInt();
                    continue;
                case 48260:
                    addTime = archiveReader.readLong();
                    continue;
                case 62590:
                    skuID = archiveReader.readInt();
                    continue;
                case 21968:
                    skuName = archiveReader.readString();
                    continue;
                default:
                    // Consumes the unknown member's value so the following member is read
                    // correctly.
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Writes five tag/value pairs; a null skuName is written as a null string and reads back
        // as null.
        parcel.writeInt(8625);
        parcel.writeLong(totalAmount);
        parcel.writeInt(55267);
        parcel.writeInt(quantity);
        parcel.writeInt(48260);
        parcel.writeLong(addTime);
        parcel.writeInt(62590);
        parcel.writeInt(skuID);
        parcel.writeInt(21968);
        parcel.writeString(skuName);
        // End marker for the Parcel constructor loop.
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for a null or empty array, and keeps null elements as nulls at the same
     * positions.
     */
    public static DPObject[] toDpObjects(ClientUsingServiceItem[] items) {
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
        // Keys are the same names Gson uses, so the DPObject and JSON forms line up field for
        // field.
        return new DPObject("ClientUsingServiceItem").edit()
                .putLong("totalAmount", totalAmount)
                .putInt("quantity", quantity)
                .putLong("addTime", addTime)
                .putInt("skuID", skuID)
                .putString("skuName", skuName)
                .generate();
    }

    public String toJson() {
        // Only the five instance fields appear; static creators are excluded by Gson's defaults.
        return new Gson().toJson(this);
    }
}
