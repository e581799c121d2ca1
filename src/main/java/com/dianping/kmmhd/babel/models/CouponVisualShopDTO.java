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
 * The shop where a coupon was used. It is carried by Parcel, archive, DPObject and JSON, with the
 * same two fields on every path.
 */
public class CouponVisualShopDTO implements Parcelable, ArchiveCallback {
    public static final ElementProvider<CouponVisualShopDTO> ARCHIVE_DECODER = new ElementProvider() {
        public CouponVisualShopDTO[] newArray(int creator) {
            return new CouponVisualShopDTO[creator];
        }

        public CouponVisualShopDTO newItem(int creator) {
            switch (creator) {
                // Only 30279 produces an instance; other values return null.
                case 30279:
                    return new CouponVisualShopDTO();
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
    public static final Parcelable.Creator<CouponVisualShopDTO> CREATOR = new Parcelable.Creator<CouponVisualShopDTO>() {
        @Override
        public CouponVisualShopDTO createFromParcel(Parcel creator) {
            return new CouponVisualShopDTO(creator);
        }

        @Override
        public CouponVisualShopDTO[] newArray(int creator) {
            return new CouponVisualShopDTO[creator];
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
    private CouponVisualShopDTO(Parcel creator) {
        // The layout is an int tag and its value per field, ended by -1. Each tag's read type must
        // match what writeToParcel wrote.
        while (true) {
            int filedFlag = creator.readInt();
            switch (filedFlag) {
                case -1:
                    return;
                case 46537:
                    shopName = creator.readString();
                    continue;
                case 13499:
                    shopID = creator.readInt();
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
                case 46537:
                    shopName = archiveReader.readString();
                    continue;
                case 13499:
                    shopID = archiveReader.readInt();
                    continue;
                // Unknown tags are skipped, and the loop keeps going after the switch.
                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel creator, int flag) {
        // Both fields are always written, even a null shopName. Their tag numbers must equal the
        // ones the reader switches on.
        creator.writeInt(46537);
        creator.writeString(shopName);
        creator.writeInt(13499);
        creator.writeInt(shopID);
        // This terminator must stay last, because the Parcel constructor returns only on -1.
        creator.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null or empty input yields null. Null elements stay null at the same position.
     */
    public static DPObject[] toDpObjects(CouponVisualShopDTO[] creator) {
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
        // The keys match the @SerializedName names.
        return new DPObject("CouponVisualShopDTO").edit()
                .putString("shopName", shopName)
                .putInt("shopID", shopID)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
