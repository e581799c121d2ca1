/*
 * Carries a shop name and shop id and converts them between Parcel, the archive stream, DPObject
 * and JSON. Each binary field is preceded by an int tag that both readers switch on, and the
 * Parcel form is closed with -1. Nothing else in the shown models references it.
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

public class CouponVisualShopDTO implements Parcelable, ArchiveCallback {
    /**
     * Only archive type code 30279 produces an instance; other codes return null.
     */
    public static final ElementProvider<CouponVisualShopDTO> ARCHIVE_DECODER = new ElementProvider() {
        public CouponVisualShopDTO[] newArray(int size) {
            return new CouponVisualShopDTO[size];
        }

        public CouponVisualShopDTO newItem(int type) {
            switch (type) {
                case 30279:
                    return new CouponVisualShopDTO();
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
     * Delegates to the private constructor, which reads what writeToParcel wrote.
     */
    public static final Parcelable.Creator<CouponVisualShopDTO> CREATOR = new Parcelable.Creator<CouponVisualShopDTO>() {
        @Override
        public CouponVisualShopDTO createFromParcel(Parcel parcel) {
            return new CouponVisualShopDTO(parcel);
        }

        @Override
        public CouponVisualShopDTO[] newArray(int size) {
            return new CouponVisualShopDTO[size];
        }
    };
    /**
     * 使用门店名称
     */
    @SerializedName("shopName")
    public String shopName;
    /**
     * 使用门店ID
     */
    @SerializedName("shopID")
    public int shopID;

    /**
     * Constructor
     */
    public CouponVisualShopDTO() {
    }

    /* Constructor of Parcel
     */
    private CouponVisualShopDTO(Parcel parcel) {
        // Reads tag/value pairs until -1. Tag 46537 carries the string name and 13499 the int id,
        // and each must be read with the same type it was written with.
        while (true) {
            int filedFlag = parcel.readInt();
            switch (filedFlag) {
                case -1:
                    return;
                case 46537:
                    shopName = parcel.readString();
                    continue;
                case 13499:
                    shopID = parcel.readInt();
                    continue;
                default:
                    // Other tags consume nothing, so the next int is read as a tag.
                    break;
            }
        }
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldFlag = archiveReader.nextMemberHash();
            // Zero or negative hashes end the member list.
            if (fieldFlag <= 0) {
                return;
            }
            switch (fieldFlag) {
                case 46537:
                    shopName = archiveReader.readString();
                    continue;
                case 13499:
                    shopID = archiveReader.readInt();
                    continue;
                default:
                    // Skips the value of any member this class does not know, keeping the stream
                    // aligned.
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Two tagged fields, then the terminator. A null shopName goes out as a null string and
        // comes back as null.
        parcel.writeInt(46537);
        parcel.writeString(shopName);
        parcel.writeInt(13499);
        parcel.writeInt(shopID);
        // Without this marker the constructor loop would not stop after shopID.
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null or empty array gives null; null entries remain null at their indexes.
     */
    public static DPObject[] toDpObjects(CouponVisualShopDTO[] items) {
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
        // Stores the two fields under the same keys as the JSON form.
        return new DPObject("CouponVisualShopDTO").edit()
                .putString("shopName", shopName)
                .putInt("shopID", shopID)
                .generate();
    }

    public String toJson() {
        // Produces an object with just shopName and shopID.
        return new Gson().toJson(this);
    }
}
