/*
 * Carries one sub-item of a package (its id, name, unit price and count) and converts it between
 * an archive stream, an Android Parcel, a DPObject and Gson JSON. process fills fields from
 * archive keys, and writeToParcel writes tag-value pairs that reuse those key numbers, ending with
 * -1. The private Parcel constructor reads those pairs back until it meets that marker. The price
 * is the one long field, so its tag must be followed by a long on both Parcel sides.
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

/**
 * 项目打包信息Model
 */
public class PadPackageItemInfoDTO implements Parcelable, ArchiveCallback {
    /**
     * getItem returns a new empty instance only for id 17994, and null for any other id.
     */
    public static final ElementProvider<PadPackageItemInfoDTO> DPO_CREATOR = new ElementProvider<PadPackageItemInfoDTO>() {
        @Override
        public PadPackageItemInfoDTO getItem(int id) {
            if (id == 17994) {
                return new PadPackageItemInfoDTO();
            }

            return null;
        }

        @Override
        public PadPackageItemInfoDTO[] createArray(int size) {
            return new PadPackageItemInfoDTO[size];
        }
    };

    public static final Creator<PadPackageItemInfoDTO> CREATOR = new Creator<PadPackageItemInfoDTO>() {
        @Override
        public PadPackageItemInfoDTO createFromParcel(Parcel parcel) {
            return new PadPackageItemInfoDTO(parcel);
        }

        @Override
        public PadPackageItemInfoDTO[] newArray(int size) {
            return new PadPackageItemInfoDTO[size];
        }
    };

    /**
     * 子项目ID
     */
    @SerializedName("subItemID")
    public int subItemID;

    /**
     * 子项目名称
     */
    @SerializedName("subItemName")
    public String subItemName;

    /**
     * 子项目单价
     */
    @SerializedName("subItemPrice")
    public long subItemPrice;

    /**
     * 子项目数量
     */
    @SerializedName("count")
    public int count;

    /**
     * Every field starts at its default: subItemName is null and the numbers are 0.
     */
    public PadPackageItemInfoDTO() {
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        int key;
        // Stops when nextMemberHash() returns zero or less. Keys other than the four fields are skipped.
        while ((key = archiveReader.nextMemberHash()) > 0) {
            switch (key) {
                case 7704:
                    subItemName = archiveReader.readString();
                    break;
                case 21672:
                    count = archiveReader.readInt();
                    break;
                case 24568:
                    // subItemPrice is read with readLong, matching its long type and the writeLong
                    // in writeToParcel.
                    subItemPrice = archiveReader.readLong();
                    break;
                case 53792:
                    subItemID = archiveReader.readInt();
                    break;
                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @SuppressWarnings("ResourceType")
    public void writeToParcel(Parcel dest, int flags) {
        // Price is written first, but the reader does not depend on this order, because each value
        // carries its own tag.
        dest.writeInt(24568);
        dest.writeLong(subItemPrice);
        dest.writeInt(7704);
        dest.writeString(subItemName);
        dest.writeInt(21672);
        dest.writeInt(count);
        dest.writeInt(53792);
        dest.writeInt(subItemID);

        // Terminator the reading constructor returns on; it must come after every tag-value pair.
        dest.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Handles -1 first, then has one case for each tag that writeToParcel writes. Example: 21672,
     * 4, 53792, 10, -1 gives count 4 and subItemID 10, with subItemName null and subItemPrice 0.
     */
    private PadPackageItemInfoDTO(Parcel source) {
        while (true) {
            switch (source.readInt()) {
                case -1:
                    return;

                case 7704:
                    subItemName = source.readString();
                    break;

                case 21672:
                    count = source.readInt();
                    break;

                case 24568:
                    subItemPrice = source.readLong();
                    break;

                case 53792:
                    subItemID = source.readInt();
                    break;
            }
        }
    }


    /**
     * Returns null for null or empty input; otherwise returns an array of the same length in which
     * each non-null element becomes its DPObject and each null stays null. Example: a length-3
     * input with one null gives a length-3 result with null at that index.
     */
    public static DPObject[] toDPObjectArray(PadPackageItemInfoDTO[] array) {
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
     * Each field becomes a DPObject entry keyed by its Java name, and the price is stored as a
     * long.
     */
    public DPObject toDPObject() {
        return new DPObject("PadPackageItemInfoDTO")
                .edit()
                .putLong("subItemPrice", subItemPrice)
                .putString("subItemName", subItemName)
                .putInt("count", count)
                .putInt("subItemID", subItemID)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
