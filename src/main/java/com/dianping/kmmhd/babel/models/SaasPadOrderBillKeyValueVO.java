/*
 * Holds one key/value pair of text, the field and value shown in an order summary list. process
 * reads it from an archive stream, writeToParcel and the private constructor copy it across a
 * Parcel, and it can be turned into a DPObject or JSON. SaasPadOrderBillVO reads arrays of it into
 * orderSummaries through FACTORY and CREATOR.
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
 * 键值对结构类
 */
public class SaasPadOrderBillKeyValueVO implements Parcelable, ArchiveCallback {

    /**
     * Answers only id 14495 with a new instance; other ids get null.
     */
    public static final ElementProvider<SaasPadOrderBillKeyValueVO> FACTORY = new ElementProvider<SaasPadOrderBillKeyValueVO>() {
        @Override
        public SaasPadOrderBillKeyValueVO getItem(int id) {
            if (id == 14495) return new SaasPadOrderBillKeyValueVO();

            else return null;
        }

        @Override
        public SaasPadOrderBillKeyValueVO[] createArray(int length) {
            return new SaasPadOrderBillKeyValueVO[length];
        }

    };
    public static final Parcelable.Creator<SaasPadOrderBillKeyValueVO> CREATOR
            = new Parcelable.Creator<SaasPadOrderBillKeyValueVO>() {
        @Override
        public SaasPadOrderBillKeyValueVO createFromParcel(Parcel in) {
            return new SaasPadOrderBillKeyValueVO(in);
        }

        @Override
        public SaasPadOrderBillKeyValueVO[] newArray(int size) {
            return new SaasPadOrderBillKeyValueVO[size];
        }
    };
    /**
     * 键
     */
    @SerializedName("field")
    public String field;
    /**
     * 值
     */
    @SerializedName("value")
    public String value;


    @Override
    public void process(ArchiveReader archive) throws ArchiveException {
        while (true) {
            // Stops at a non-positive hash; field and value may come in either order, and either
            // may be missing, leaving it null.
            int what = archive.nextMemberHash();
            if (what<=0) {
                break;
            }

            switch (what) {
                case 42292:
                    this.field = archive.readString();
                    break;
                case 38877:
                    this.value = archive.readString();
                    break;
                // skipAny consumes members with other hashes so the loop lands on the next hash.
                default:
                    archive.skipAny();
            }
        }
    }

    // Each field is written as a tag followed by its value; -1 ends the record.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // value is written before field; the order is free because the constructor selects the
        // target by tag, not by position.
        out.writeInt(38877);
        out.writeString(this.value);
        out.writeInt(42292);
        out.writeString(this.field);
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads until the -1 terminator; both fields start as null and stay null if their tags never
     * appear.
     */
    private SaasPadOrderBillKeyValueVO(Parcel in) {
        while (true) {
            int what = in.readInt();
            if (what == -1) {
                break;
            }
            switch (what) {
                case 42292:
                    this.field = in.readString();
                    break;
                case 38877:
                    this.value = in.readString();
                    break;
            }
        }
    }

    public SaasPadOrderBillKeyValueVO() {
    }


    /**
     * Returns null for null or empty input; otherwise it returns a same-length array, e.g. [kv,
     * null] gives [kv's DPObject, null].
     */
    public static DPObject[] toDPObjects(SaasPadOrderBillKeyValueVO[] vos) {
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

    /**
     * Keys are field and value, the same names Gson uses for the JSON form.
     */
    public DPObject toDPObject() {
        return new DPObject("SaasPadOrderBillKeyValueVO")
                .edit()
                .putString("value", value)
                .putString("field", field)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
