/*
 * Carries a payment-check result, an int payStatus and a text payStatusDesc, and converts it
 * between archive data, Android parcels, DPObject and JSON. process fills it from member hashes.
 * writeToParcel and the private constructor round-trip it using tags 64806 and 33277, the same
 * numbers process matches. toDPObject and toJson use the fields' serialized names.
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

public class SaasPadPayCheckResultVO implements Parcelable, ArchiveCallback {

    /**
     * getItem returns a new empty instance only for flag 54324; any other flag yields null.
     */
    public static final ElementProvider<SaasPadPayCheckResultVO> archiveCreator = new ElementProvider<SaasPadPayCheckResultVO>() {
        @Override
        public SaasPadPayCheckResultVO[] createArray(int count) {
            return new SaasPadPayCheckResultVO[count];
        }

        @Override
        public SaasPadPayCheckResultVO getItem(int flag) {
            switch (flag) {
                case 54324:
                    return new SaasPadPayCheckResultVO();
            }
            return null;
        }
    };

    public static final Creator<SaasPadPayCheckResultVO> CREATOR = new Creator<SaasPadPayCheckResultVO>() {
        @Override
        public SaasPadPayCheckResultVO createFromParcel(Parcel source) {
            return new SaasPadPayCheckResultVO(source);
        }

        @Override
        public SaasPadPayCheckResultVO[] newArray(int size) {
            return new SaasPadPayCheckResultVO[size];
        }
    };

    // 支付结果
    @SerializedName("payStatus")
    public int payStatus;

    // 支付返回文案
    @SerializedName("payStatusDesc")
    public String payStatusDesc;


    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        // Loops until nextMemberHash returns zero or less. Unrecognized members are consumed by
        // skipAny so the reader stays on member boundaries, and missing members leave their field
        // unchanged.
        while (true) {
            int flag = reader.nextMemberHash();
            if (flag <= 0) {
                return;
            }
            switch (flag) {
                case 64806:
                    this.payStatusDesc = reader.readString();
                    break;
                case 33277:
                    this.payStatus = reader.readInt();
                    break;
                default:
                    reader.skipAny();
                    break;
            }
        }
    }

    // Each value is preceded by its tag; -1 ends the list.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // payStatusDesc may be null: Parcel.writeString accepts null, and readString on the other
        // side returns it as null.
        dest.writeInt(64806);
        dest.writeString(payStatusDesc);
        dest.writeInt(33277);
        dest.writeInt(payStatus);
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SaasPadPayCheckResultVO() {
    }

    /**
     * Reads tags until -1. This switch has no default branch, so a tag it does not list reads no
     * value, and the following int is taken as the next tag.
     */
    private SaasPadPayCheckResultVO(Parcel in) {
        while (true) {
            int index = in.readInt();
            switch (index) {
                case -1:
                    return;
                case 64806:
                    this.payStatusDesc = in.readString();
                    break;
                case 33277:
                    this.payStatus = in.readInt();
                    break;
            }
        }
    }

    /**
     * Converts element by element, with null entries staying null at the same index. A null or
     * zero-length input gives null rather than an empty array.
     */
    public static DPObject[] toDPObjects(SaasPadPayCheckResultVO[] array) {
        DPObject[] dPObjects = null;
        if (array != null && array.length > 0) {
            dPObjects = new DPObject[array.length];
            int i = 0;
            for (int length = array.length; i < length; i++) {
                if (array[i] != null) {
                    dPObjects[i] = array[i].toDPObject();
                } else {
                    dPObjects[i] = null;
                }
            }
        }
        return dPObjects;
    }

    public DPObject toDPObject() {
        // Keys match the @SerializedName names, so the DPObject and JSON forms agree on field
        // names.
        return new DPObject("SaasPadPayCheckResultVO")
                .edit()
                .putString("payStatusDesc", payStatusDesc)
                .putInt("payStatus", payStatus)
                .generate();
    }

    public String toJson() {
        // Serializes both fields with Gson under their serialized names; a new Gson is made per
        // call.
        return new Gson().toJson(this);
    }
}
