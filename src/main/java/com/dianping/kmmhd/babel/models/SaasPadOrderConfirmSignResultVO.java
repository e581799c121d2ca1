/*
 * Carries a single int, result, and converts it between an archive stream, an Android Parcel, a
 * DPObject and a Gson JSON string. The archive reader, the parcel writer and the parcel
 * constructor all use key 80 for this one field, and the parcel data ends with -1.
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

public class SaasPadOrderConfirmSignResultVO implements Parcelable, ArchiveCallback {
    public static final ElementProvider<SaasPadOrderConfirmSignResultVO> FACTORY = new ElementProvider<SaasPadOrderConfirmSignResultVO>() {
        @Override
        public SaasPadOrderConfirmSignResultVO[] createArray(int len) {
            return new SaasPadOrderConfirmSignResultVO[len];
        }
        @Override
        public SaasPadOrderConfirmSignResultVO getItem(int type) {
            // FACTORY hands out a new instance only for type tag 9759 and null otherwise.
            return (type == 9759) ? new SaasPadOrderConfirmSignResultVO() : null;
        }
    };
    public static final Parcelable.Creator<SaasPadOrderConfirmSignResultVO> CREATOR = new Parcelable.Creator<SaasPadOrderConfirmSignResultVO>() {
        @Override
        public SaasPadOrderConfirmSignResultVO createFromParcel(Parcel in) {
            return new SaasPadOrderConfirmSignResultVO(in);
        }
        @Override
        public SaasPadOrderConfirmSignResultVO[] newArray(int size) {
            return new SaasPadOrderConfirmSignResultVO[size];
        }
    };
    
    /**
     * Stays 0 when no key 80 is read, so on the archive or parcel path a zero result cannot be
     * told apart from a missing one.
     */
    @SerializedName("result")
    public int result;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        // Reads keys until one is zero or less. Key 80 takes an int; the value of any other key is
        // skipped with skipAny.
        while(true) {
            int k = in.nextMemberHash();
            if (k <= 0) {
                break;
            }
            switch(k) {
            case 80:/* result */
                this.result = in.readInt();
                break;
            default:
                in.skipAny();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Writes two ints for the field, key 80 and then the value, followed by a closing -1. For
        // a result of 3 the parcel holds 80, 3, -1.
        dest.writeInt(80);
        dest.writeInt(this.result);
        // end of fields
        dest.writeInt(-1);
    }

    public SaasPadOrderConfirmSignResultVO() {
    }

    /**
     * Loops until it reads -1. For the data 80, 3, -1 it sets result to 3 and stops.
     */
    private SaasPadOrderConfirmSignResultVO(Parcel in) {
        while(true) {
            int k = in.readInt();
            if (k == -1) {
                break;
            }
            switch(k) {
            case 80:/* result */
                this.result = in.readInt();
                break;
            }
        }
    }

    /**
     * Returns null for null or empty input; otherwise one entry per element, with null entries
     * kept as null.
     */
    public static DPObject[] toDPObjects(SaasPadOrderConfirmSignResultVO[] list) {
        DPObject[] nlist = null;
        if (list != null && list.length > 0) {
            nlist = new DPObject[list.length];
            for (int i = 0, n = list.length; i < n; i++) {
                nlist[i] = list[i] == null ? null : list[i].toDPObject();
            }
        }
        return nlist;
    }

    public DPObject toDPObject() {
        return new DPObject("SaasPadOrderConfirmSignResultVO").edit().putInt("result", result).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
