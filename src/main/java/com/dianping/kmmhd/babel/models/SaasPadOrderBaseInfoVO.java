/*
 * Holds the base fields of one cashier order and moves them between four forms. process fills it
 * from a DPObject archive stream, writeToParcel and the private constructor behind CREATOR
 * round-trip it through an Android Parcel, toDPObject turns it into a DPObject, and toJson prints
 * it as JSON. Both binary paths key every value by a fixed integer tag. The same tag number names
 * the same field in process, writeToParcel and the Parcel constructor, so the three must be
 * changed together. FACTORY hands out empty instances that process then fills, and fields absent
 * from the input keep 0 or null.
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
 * Saas中收银相关的订单基础信息
 */
public class SaasPadOrderBaseInfoVO implements Parcelable, ArchiveCallback {

    /**
     * Supplies empty instances to archive readers: getItem answers only the id 4713 with a new
     * object and every other id with null, and createArray gives a null-filled array of the
     * requested length.
     */
    public static final ElementProvider<SaasPadOrderBaseInfoVO> FACTORY = new ElementProvider<SaasPadOrderBaseInfoVO>() {
        @Override
        public SaasPadOrderBaseInfoVO getItem(int id) {
            if (id == 4713) return new SaasPadOrderBaseInfoVO();

            else return null;
        }

        @Override
        public SaasPadOrderBaseInfoVO[] createArray(int length) {
            return new SaasPadOrderBaseInfoVO[length];
        }

    };
    /**
     * Rebuilds instances from a Parcel through the private tag-driven constructor; newArray
     * returns a null-filled array for typed-array reads.
     */
    public static final Parcelable.Creator<SaasPadOrderBaseInfoVO> CREATOR
            = new Parcelable.Creator<SaasPadOrderBaseInfoVO>() {
        @Override
        public SaasPadOrderBaseInfoVO createFromParcel(Parcel in) {
            return new SaasPadOrderBaseInfoVO(in);
        }

        @Override
        public SaasPadOrderBaseInfoVO[] newArray(int size) {
            return new SaasPadOrderBaseInfoVO[size];
        }
    };
    /**
     * 订单号
     */
    @SerializedName("orderID")
    public long orderID;
    /**
     * 订单状态
     */
    @SerializedName("status")
    public int status;
    /**
     * 订单状态描述
     */
    @SerializedName("statusDesc")
    public String statusDesc;
    /**
     * 下单时间
     */
    @SerializedName("createOrderTime")
    public String createOrderTime;
    /**
     * 订单展示id
     */
    @SerializedName("orderDisplayID")
    public String orderDisplayID;
    /**
     * 手机号
     */
    @SerializedName("mobileNO")
    public String mobileNO;
    /**
     * 用户姓名
     */
    @SerializedName("customerName")
    public String customerName;
    /**
     * 门店id
     */
    @SerializedName("shopID")
    public int shopID;
    /**
     * 实付金额
     */
    @SerializedName("payAmount")
    public int payAmount;


    @Override
    public void process(ArchiveReader archive) throws ArchiveException {
        while (true) {
            // Members arrive in any order and each hash picks the field to set; a repeated hash
            // overwrites the earlier value, and a zero or negative hash ends the record.
            int what = archive.nextMemberHash();
            if (what<=0) {
                break;
            }
            switch (what) {
                case 13499:
                    this.shopID = archive.readInt();
                    break;
                case 16587:
                    this.createOrderTime = archive.readString();
                    break;
                case 19685:
                    this.orderID = archive.readLong();
                    break;
                case 31278:
                    this.customerName = archive.readString();
                    break;
                case 32531:
                    this.payAmount = archive.readInt();
                    break;
                case 56741:
                    this.orderDisplayID = archive.readString();
                    break;
                case 11787:
                    this.mobileNO = archive.readString();
                    break;
                case 1343:
                    this.status = archive.readInt();
                    break;
                case 63331:
                    this.statusDesc = archive.readString();
                    break;
                // Unknown members must still be consumed with skipAny, or the next hash would be
                // read from the middle of that member's value.
                default:
                    archive.skipAny();
            }
        }
    }

    // Each field is written as a tag followed by its value; -1 ends the record.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writing order is free because every value is tagged, but each tag here must match its
        // case in the Parcel constructor with the same value type, e.g. 19685 is paired with
        // writeLong here and readLong there.
        out.writeInt(32531);
        out.writeInt(this.payAmount);
        out.writeInt(63331);
        out.writeString(this.statusDesc);
        out.writeInt(16587);
        out.writeString(this.createOrderTime);
        out.writeInt(56741);
        out.writeString(this.orderDisplayID);
        out.writeInt(1343);
        out.writeInt(this.status);
        out.writeInt(11787);
        out.writeString(this.mobileNO);
        out.writeInt(31278);
        out.writeString(this.customerName);
        out.writeInt(13499);
        out.writeInt(this.shopID);
        out.writeInt(19685);
        out.writeLong(this.orderID);
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads tag/value pairs until the -1 terminator; fields whose tags never appear stay 0 or
     * null.
     */
    private SaasPadOrderBaseInfoVO(Parcel in) {
        while (true) {
            int what = in.readInt();
            if (what == -1) {
                break;
            }
            switch (what) {
                case 13499:
                    this.shopID = in.readInt();
                    break;
                case 16587:
                    this.createOrderTime = in.readString();
                    break;
                case 19685:
                    this.orderID = in.readLong();
                    break;
                case 31278:
                    this.customerName = in.readString();
                    break;
                case 32531:
                    this.payAmount = in.readInt();
                    break;
                case 56741:
                    this.orderDisplayID = in.readString();
                    break;
                case 11787:
                    this.mobileNO = in.readString();
                    break;
                case 1343:
                    this.status = in.readInt();
                    break;
                case 63331:
                    this.statusDesc = in.readString();
                    break;
            }
        }
    }

    /**
     * Starts with every field at 0 or null; FACTORY uses it before process fills the fields.
     */
    public SaasPadOrderBaseInfoVO() {
    }

    /**
     * Maps each element through toDPObject and keeps positions, so [a, null] becomes [a's
     * DPObject, null]. A null or empty input yields null rather than an empty array.
     */
    public static DPObject[] toDPObjects(SaasPadOrderBaseInfoVO[] vos) {
        if (vos != null && vos.length > 0) {
            DPObject[] dps = new DPObject[vos.length];
            int i = 0, n = vos.length;
            for (; i < n; i++) {
                if (vos[i] != null) dps[i] = vos[i].toDPObject();
                else dps[i] = null;
            }
            return dps;
        }
        return null;
    }

    public DPObject toDPObject() {
        return new DPObject("SaasPadOrderBaseInfoVO")
                .edit()
                .putInt("payAmount", payAmount)
                .putString("statusDesc", statusDesc)
                .putString("createOrderTime", createOrderTime)
                .putString("orderDisplayID", orderDisplayID)
                .putInt("status", status)
                .putString("mobileNO", mobileNO)
                .putString("customerName", customerName)
                .putInt("shopID", shopID)
                .putLong("orderID", orderID)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
