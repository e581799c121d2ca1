/*
 * Holds one amount line, a description plus an integer amount, and carries it through the same
 * four forms as the other order models: archive parsing in process, a Parcel round-trip via
 * writeToParcel and the private constructor, DPObject conversion and JSON. The tag chosen for each
 * member is shared by process, writeToParcel and the Parcel constructor, so a change to one must
 * be made in all three.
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
 * 订单金额结构类
 */
public class SaasPadOrderBillAmountVO implements Parcelable, ArchiveCallback {

    /**
     * Gives the archive reader empty instances only for id 10465; SaasPadOrderBillVO passes it to
     * readArray when filling sumAmounts.
     */
    public static final ElementProvider<SaasPadOrderBillAmountVO> FACTORY = new ElementProvider<SaasPadOrderBillAmountVO>() {
        @Override
        public SaasPadOrderBillAmountVO getItem(int id) {
            if (id == 10465) return new SaasPadOrderBillAmountVO();

            else return null;
        }

        @Override
        public SaasPadOrderBillAmountVO[] createArray(int length) {
            return new SaasPadOrderBillAmountVO[length];
        }

    };
    public static final Parcelable.Creator<SaasPadOrderBillAmountVO> CREATOR
            = new Parcelable.Creator<SaasPadOrderBillAmountVO>() {
        @Override
        public SaasPadOrderBillAmountVO createFromParcel(Parcel in) {
            return new SaasPadOrderBillAmountVO(in);
        }

        @Override
        public SaasPadOrderBillAmountVO[] newArray(int size) {
            return new SaasPadOrderBillAmountVO[size];
        }
    };
    /**
     * 金额描述
     */
    @SerializedName("amountDesc")
    public String amountDesc;
    /**
     * 金额
     */
    @SerializedName("amount")
    public int amount;


    @Override
    public void process(ArchiveReader archive) throws ArchiveException {
        while (true) {
            // A non-positive hash ends the record; unknown hashes are skipped with skipAny so the
            // stream stays aligned on the next member.
            int what = archive.nextMemberHash();
            if (what<=0) {
                break;
            }
            switch (what) {
                case 31747:
                    this.amountDesc = archive.readString();
                    break;
                case 64482:
                    this.amount = archive.readInt();
                    break;
                default:
                    archive.skipAny();
            }
        }
    }

    // Each field is written as a tag followed by its value; -1 ends the record.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // amount is written first, but the reader dispatches by tag, so swapping these pairs would
        // still read back correctly.
        out.writeInt(64482);
        out.writeInt(this.amount);
        out.writeInt(31747);
        out.writeString(this.amountDesc);
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Loops until the -1 terminator. When this record sits inside a SaasPadOrderBillVO typed
     * array, that -1 is consumed here, so the outer reader never sees it.
     */
    private SaasPadOrderBillAmountVO(Parcel in) {
        while (true) {
            int what = in.readInt();
            if (what == -1) {
                break;
            }
            switch (what) {
                case 31747:
                    this.amountDesc = in.readString();
                    break;
                case 64482:
                    this.amount = in.readInt();
                    break;
            }
        }
    }

    public SaasPadOrderBillAmountVO() {
    }


    /**
     * Returns null for a null or empty input and keeps null elements at their index, e.g. three
     * amounts with the middle one null give [dp, null, dp].
     */
    public static DPObject[] toDPObjects(SaasPadOrderBillAmountVO[] vos) {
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
        return new DPObject("SaasPadOrderBillAmountVO")
                .edit()
                .putInt("amount", amount)
                .putString("amountDesc", amountDesc)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
