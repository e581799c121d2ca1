/*
 * Holds one product line of an order bill: name, descriptions, promotion text, quantity and
 * subtotal. Values enter from an archive stream through process, survive a Parcel round-trip
 * through writeToParcel and the private constructor, and leave as a DPObject or JSON. The
 * skuDescriptions array is the only non-scalar member and uses the array variants of each reader
 * and writer.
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
 * 商品信息结构体
 */
public class SaasPadOrderBillItemVO implements Parcelable, ArchiveCallback {

    /**
     * Only id 17915 yields a new instance; SaasPadOrderBillVO uses this provider to read its
     * products array.
     */
    public static final ElementProvider<SaasPadOrderBillItemVO> FACTORY = new ElementProvider<SaasPadOrderBillItemVO>() {
        @Override
        public SaasPadOrderBillItemVO getItem(int id) {
            if (id == 17915) return new SaasPadOrderBillItemVO();

            else return null;
        }

        @Override
        public SaasPadOrderBillItemVO[] createArray(int length) {
            return new SaasPadOrderBillItemVO[length];
        }

    };
    public static final Parcelable.Creator<SaasPadOrderBillItemVO> CREATOR
            = new Parcelable.Creator<SaasPadOrderBillItemVO>() {
        @Override
        public SaasPadOrderBillItemVO createFromParcel(Parcel in) {
            return new SaasPadOrderBillItemVO(in);
        }

        @Override
        public SaasPadOrderBillItemVO[] newArray(int size) {
            return new SaasPadOrderBillItemVO[size];
        }
    };
    /**
     * 活动描述
     */
    @SerializedName("promoDescription")
    public String promoDescription;
    /**
     * 商品描述
     */
    @SerializedName("skuDescriptions")
    public String skuDescriptions[];
    /**
     * 购买数量
     */
    @SerializedName("quantity")
    public int quantity;
    /**
     * 小计金额
     */
    @SerializedName("totalAmount")
    public int totalAmount;
    /**
     * 商品名称
     */
    @SerializedName("skuName")
    public String skuName;


    @Override
    public void process(ArchiveReader archive) throws ArchiveException {
        while (true) {
            int what = archive.nextMemberHash();
            // The record ends at the first non-positive hash; a hash seen twice leaves the later
            // value in place.
            if (what<=0)
                break;
            switch (what) {
                case 61517:
                    this.promoDescription = archive.readString();
                    break;
                case 6104:
                    // The whole string array is read as one member, so the loop resumes at the
                    // member after it.
                    this.skuDescriptions = archive.readStringArray();
                    break;
                case 55267:
                    this.quantity = archive.readInt();
                    break;
                case 8625:
                    this.totalAmount = archive.readInt();
                    break;
                case 21968:
                    this.skuName = archive.readString();
                    break;
                // Skipping keeps unknown members from being misread as the next hash.
                default:
                    archive.skipAny();
            }
        }
    }

    // Each field is written as a tag followed by its value; -1 ends the record.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(61517);
        out.writeString(this.promoDescription);
        out.writeInt(6104);
        // writeStringArray is paired with createStringArray in the constructor; both carry the
        // length in front, and a null array round-trips as null.
        out.writeStringArray(this.skuDescriptions);
        out.writeInt(55267);
        out.writeInt(this.quantity);
        out.writeInt(8625);
        out.writeInt(this.totalAmount);
        out.writeInt(21968);
        out.writeString(this.skuName);
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads tag/value pairs until -1. Each case must consume exactly what writeToParcel wrote for
     * that tag, or every later read is shifted.
     */
    private SaasPadOrderBillItemVO(Parcel in) {
        while (true) {
            int what = in.readInt();
            if (what == -1)
                break;
            switch (what) {
                case 61517:
                    this.promoDescription = in.readString();
                    break;
                case 6104:
                    this.skuDescriptions = in.createStringArray();
                    break;
                case 55267:
                    this.quantity = in.readInt();
                    break;
                case 8625:
                    this.totalAmount = in.readInt();
                    break;
                case 21968:
                    this.skuName = in.readString();
                    break;
            }
        }
    }

    public SaasPadOrderBillItemVO() {
    }


    /**
     * A null or empty array gives null, not an empty DPObject array; null entries stay null at
     * their position.
     */
    public static DPObject[] toDPObjects(SaasPadOrderBillItemVO[] vos) {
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
        return new DPObject("SaasPadOrderBillItemVO")
                .edit()
                .putString("promoDescription", promoDescription)
                .putStringArray("skuDescriptions", skuDescriptions)
                .putInt("quantity", quantity)
                .putInt("totalAmount", totalAmount)
                .putString("skuName", skuName)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
