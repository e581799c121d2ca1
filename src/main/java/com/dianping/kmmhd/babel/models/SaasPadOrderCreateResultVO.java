/*
 * Carries an order id as a long and a zeroPay flag, converting them between an archive stream, an
 * Android Parcel, a DPObject and a Gson JSON string. The archive and parcel paths both tag the
 * flag with key 12395 and the id with key 19685. On the parcel the flag travels as an int, because
 * the writer and the constructor both encode it that way.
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

public class SaasPadOrderCreateResultVO implements Parcelable, ArchiveCallback {
    public static final ElementProvider<SaasPadOrderCreateResultVO> FACTORY = new ElementProvider<SaasPadOrderCreateResultVO>() {
        @Override
        public SaasPadOrderCreateResultVO[] createArray(int len) {
            return new SaasPadOrderCreateResultVO[len];
        }
        @Override
        public SaasPadOrderCreateResultVO getItem(int type) {
            // getItem gives a new empty instance only for type tag 52045, and null otherwise.
            return (type == 52045) ? new SaasPadOrderCreateResultVO() : null;
        }
    };
    public static final Parcelable.Creator<SaasPadOrderCreateResultVO> CREATOR = new Parcelable.Creator<SaasPadOrderCreateResultVO>() {
        @Override
        public SaasPadOrderCreateResultVO createFromParcel(Parcel in) {
            return new SaasPadOrderCreateResultVO(in);
        }
        @Override
        public SaasPadOrderCreateResultVO[] newArray(int size) {
            return new SaasPadOrderCreateResultVO[size];
        }
    };
    
    @SerializedName("zeroPay")
    public boolean zeroPay;

    @SerializedName("orderID")
    public long orderID;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        // Loops until a key of zero or less. zeroPay uses readBoolean and orderID uses readLong,
        // and unknown keys are skipped so later keys stay readable. Absent fields stay false and
        // 0.
        while(true) {
            int k = in.nextMemberHash();
            if (k <= 0) {
                break;
            }
            switch(k) {
            case 12395:/* zeroPay */
                this.zeroPay = in.readBoolean();
                break;
            case 19685:/* orderID */
                this.orderID = in.readLong();
                break;
            default:
                in.skipAny();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The flag is stored as the int 1 or 0. The constructor treats only 1 as true, so the
        // writer and the constructor must agree on this encoding.
        dest.writeInt(12395);
        dest.writeInt(this.zeroPay ? 1 : 0);
        // orderID is written with writeLong and must be read back with readLong. Any other read
        // would leave the parcel position misaligned for every later value.
        dest.writeInt(19685);
        dest.writeLong(this.orderID);
        // end of fields
        dest.writeInt(-1);
    }

    public SaasPadOrderCreateResultVO() {
    }

    private SaasPadOrderCreateResultVO(Parcel in) {
        while(true) {
            int k = in.readInt();
            if (k == -1) {
                break;
            }
            switch(k) {
            case 12395:/* zeroPay */
                // Any int other than 1 reads as false. For the data 12395, 1, 19685, 42, -1 this
                // gives zeroPay true and orderID 42.
                this.zeroPay = in.readInt() == 1;
                break;
            case 19685:/* orderID */
                this.orderID = in.readLong();
                break;
            }
        }
    }

    /**
     * Null or empty input returns null; otherwise each element maps in place, and null entries
     * stay null.
     */
    public static DPObject[] toDPObjects(SaasPadOrderCreateResultVO[] list) {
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
        return new DPObject("SaasPadOrderCreateResultVO").edit().putBoolean("zeroPay", zeroPay).putLong("orderID", orderID).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
