/*
 * Holds an array of PaySearchMemberItem elements and moves it between three forms. process reads
 * it from an archive stream, writeToParcel and the private constructor (reached through CREATOR)
 * carry it across an Android Parcel, and toDPObject or toJson turn it into output. The archive
 * reader and the Parcel code key the array with the same integer tag, and the Parcel form ends
 * with -1, so the writer and both readers must agree on these numbers.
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
 * 支付搜索会员项目
 *
 */
public class PaySearchMemberItems implements Parcelable, ArchiveCallback {
    /**
     * Returns a fresh empty instance only for this one type hash and null for any other hash, so
     * callers must check the result before filling it.
     */
    public static final ElementProvider<PaySearchMemberItems> DPOBJECT_CREATOR = new ElementProvider<PaySearchMemberItems>() {
        @Override
        public PaySearchMemberItems getItem(int i) {
            switch (i) {
                case 57331:
                    return new PaySearchMemberItems();
                default:
                    return null;
            }
        }

        @Override
        public PaySearchMemberItems[] createArray(int i) {
            return new PaySearchMemberItems[i];
        }
    };
    public static final android.os.Parcelable.Creator<PaySearchMemberItems> CREATOR = new android.os.Parcelable.Creator<PaySearchMemberItems>() {
        @Override
        public PaySearchMemberItems createFromParcel(Parcel parcel) {
            return new PaySearchMemberItems(parcel);
        }

        @Override
        public PaySearchMemberItems[] newArray(int i) {
            return new PaySearchMemberItems[i];
        }
    };

    /**
     * Stays null when neither the archive nor the parcel carries the items tag.
     */
    @SerializedName("items")
    public PaySearchMemberItem[] items;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // Reads members until nextMemberHash returns zero or less. A member with an unknown hash
        // is passed over with skipAny, so the reader stays aligned on the next member.
        while (true) {
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 57917:
                    items = archiveReader.readArray(PaySearchMemberItem.ARCHIVE_CREATOR);
                    continue;
                default:
                    archiveReader.skipAny();
                    continue;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags value i is passed on to each nested item. If items is null, Parcel writes the
        // typed array with length -1, and createTypedArray reads that back as null.
        parcel.writeInt(57917);
        parcel.writeTypedArray(items, i);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PaySearchMemberItems() {

    }

    private PaySearchMemberItems(Parcel parcel) {
        // Reads tag/value pairs until the -1 marker. A tag with no case here would leave its value
        // unread and shift every following read, so a new field needs a case both here and in
        // writeToParcel.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                break;
            }
            switch (i) {
                case 57917:
                    items = parcel.createTypedArray(PaySearchMemberItem.CREATOR);
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(PaySearchMemberItems[] paySearchMemberItemsArray) {
        // Returns null, not an empty array, for null or zero-length input. Otherwise the output
        // has the same length, and a null element stays null at the same index: [a, null] gives
        // [a.toDPObject(), null].
        DPObject[] dps = null;
        if (paySearchMemberItemsArray != null && paySearchMemberItemsArray.length > 0) {
            dps = new DPObject[paySearchMemberItemsArray.length];
            int i = 0;
            for (int end = paySearchMemberItemsArray.length; i < end; ++i) {
                if (paySearchMemberItemsArray[i] != null) {
                    dps[i] = paySearchMemberItemsArray[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
        }
        return dps;
    }

    public DPObject toDPObject() {
        return new DPObject("PaySearchMemberItems")
                .edit()
                .putArray("items", PaySearchMemberItem.toDPObjects(items))
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
