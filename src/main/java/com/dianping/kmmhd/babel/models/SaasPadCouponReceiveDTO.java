/*
 * Holds one coupon record and converts it between an archive stream, an Android Parcel, a DPObject
 * and Gson JSON. The record has a status, a promotion type, an available period, reach and face
 * amounts, a discount, a type, a name and a receive id. process and the private Parcel constructor
 * decode by the same integer tags. writeToParcel always emits all nine fields as tag/value pairs
 * followed by -1. Each field keeps one primitive type across every form, so the archive read,
 * parcel write, parcel read and DPObject put for a field must be changed together.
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

public class SaasPadCouponReceiveDTO implements Parcelable, ArchiveCallback {
    /**
     * Only this type's hash produces an instance; other hashes return null.
     */
    public static final ElementProvider<SaasPadCouponReceiveDTO> DPOBJECT_CREATOR = new ElementProvider<SaasPadCouponReceiveDTO>() {
        @Override
        public SaasPadCouponReceiveDTO getItem(int i) {
            switch (i) {
                case 14315:
                    return new SaasPadCouponReceiveDTO();
                default:
                    return null;
            }
        }

        @Override
        public SaasPadCouponReceiveDTO[] createArray(int i) {
            return new SaasPadCouponReceiveDTO[i];
        }
    };
    public static final android.os.Parcelable.Creator<SaasPadCouponReceiveDTO> CREATOR = new android.os.Parcelable.Creator<SaasPadCouponReceiveDTO>() {
        @Override
        public SaasPadCouponReceiveDTO createFromParcel(Parcel parcel) {
            return new SaasPadCouponReceiveDTO(parcel);
        }

        @Override
        public SaasPadCouponReceiveDTO[] newArray(int i) {
            return new SaasPadCouponReceiveDTO[i];
        }
    };


    /**
     * status, promoType and type are plain ints. Nothing in this class limits them to a set of
     * values or interprets them.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("promoType")
    public int promoType;
    @SerializedName("availablePeriod")
    public String availablePeriod;
    /**
     * reachAmount and amount are ints while discount is a double. Each is read with readInt or
     * readDouble and written with the matching writeX and putX, so a type change must touch all
     * four places.
     */
    @SerializedName("reachAmount")
    public int reachAmount;
    @SerializedName("discount")
    public double discount;
    @SerializedName("amount")
    public int amount;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;
    /**
     * A long in every form; JSON and DPObject name it couponReceiveID.
     */
    @SerializedName("couponReceiveID")
    public long couponReceiveId;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // Reads until nextMemberHash returns zero or less. Each of the nine known tags fills one
        // field, and any other member is skipped with skipAny to keep the reader in step.
        while (true) {
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 1343:
                    status = archiveReader.readInt();
                    continue;
                case 2257:
                    reachAmount = archiveReader.readInt();
                    continue;
                case 22466:
                    couponReceiveId = archiveReader.readLong();
                    continue;
                case 25865:
                    discount = archiveReader.readDouble();
                    continue;
                case 31416:
                    name = archiveReader.readString();
                    continue;
                case 31911:
                    promoType = archiveReader.readInt();
                    continue;
                case 36620:
                    type = archiveReader.readInt();
                    continue;
                case 58260:
                    availablePeriod = archiveReader.readString();
                    continue;
                case 64482:
                    amount = archiveReader.readInt();
                    continue;
                default:
                    archiveReader.skipAny();
                    continue;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes nine tag/value pairs, then -1. With every field left at its default, the parcel
        // holds zeros, 0.0 for discount and null for the two strings, which the constructor reads
        // back to the same defaults.
        parcel.writeInt(1343);
        parcel.writeInt(status);
        parcel.writeInt(31911);
        parcel.writeInt(promoType);
        parcel.writeInt(58260);
        parcel.writeString(availablePeriod);
        parcel.writeInt(2257);
        parcel.writeInt(reachAmount);
        parcel.writeInt(25865);
        parcel.writeDouble(discount);
        parcel.writeInt(64482);
        parcel.writeInt(amount);
        parcel.writeInt(36620);
        parcel.writeInt(type);
        parcel.writeInt(31416);
        parcel.writeString(name);
        parcel.writeInt(22466);
        parcel.writeLong(couponReceiveId);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SaasPadCouponReceiveDTO() {

    }

    private SaasPadCouponReceiveDTO(Parcel parcel) {
        // Matches each value by its preceding tag until -1, so the read order differs from the
        // write order without harm. A written tag with no case here would leave its value unread
        // and misalign everything after it.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                break;
            }
            switch (i) {
                case 1343:
                    status = parcel.readInt();
                    break;
                case 2257:
                    reachAmount = parcel.readInt();
                    break;
                case 22466:
                    couponReceiveId = parcel.readLong();
                    break;
                case 25865:
                    discount = parcel.readDouble();
                    break;
                case 31416:
                    name = parcel.readString();
                    break;
                case 31911:
                    promoType = parcel.readInt();
                    break;
                case 36620:
                    type = parcel.readInt();
                    break;
                case 58260:
                    availablePeriod = parcel.readString();
                    break;
                case 64482:
                    amount = parcel.readInt();
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(SaasPadCouponReceiveDTO[] saasPadCouponReceiveDTOS) {
        // Null or empty input yields null. Otherwise entries convert one to one by index, and a
        // null entry stays null in the result.
        DPObject[] dps = null;
        if (saasPadCouponReceiveDTOS != null && saasPadCouponReceiveDTOS.length > 0) {
            dps = new DPObject[saasPadCouponReceiveDTOS.length];
            int i = 0;
            for (int end = saasPadCouponReceiveDTOS.length; i < end; ++i) {
                if (saasPadCouponReceiveDTOS[i] != null) {
                    dps[i] = saasPadCouponReceiveDTOS[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
        }
        return dps;
    }

    public DPObject toDPObject() {
        // Keys follow the @SerializedName names, so DPObject and JSON share field names; discount
        // goes in as a double and couponReceiveID as a long.
        return new DPObject("SaasPadCouponReceiveDTO")
                .edit()
                .putInt("status", status)
                .putInt("promoType", promoType)
                .putString("availablePeriod", availablePeriod)
                .putInt("reachAmount", reachAmount)
                .putDouble("discount", discount)
                .putInt("amount", amount)
                .putInt("type", type)
                .putString("name", name)
                .putLong("couponReceiveID", couponReceiveId)
                .generate();
    }

    public String toJson() {
        // Gson writes discount as a JSON number with its fraction, and the other numbers as
        // integers.
        return new Gson().toJson(this);
    }
}
