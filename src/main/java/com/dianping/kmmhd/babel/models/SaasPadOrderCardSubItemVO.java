/*
 * Holds one order sub-item: a list of names, a price as a long and a count as an int. It converts
 * this between an archive stream, an Android Parcel, a DPObject and a Gson JSON string.
 * SaasPadOrderCardItemVO reaches this type through FACTORY when reading archives, CREATOR when
 * reading parcels and toDPObjects when building DPObjects. The archive reader and the parcel pair
 * use the same integer key per field: 8349 for itemNames, 42863 for itemCount and 18042 for
 * itemPrice.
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

public class SaasPadOrderCardSubItemVO implements Parcelable, ArchiveCallback {
    /**
     * getItem returns a new empty instance only for type tag 31751; any other tag gives null.
     */
    public static final ElementProvider<SaasPadOrderCardSubItemVO> FACTORY = new ElementProvider<SaasPadOrderCardSubItemVO>() {
        @Override
        public SaasPadOrderCardSubItemVO[] createArray(int len) {
            return new SaasPadOrderCardSubItemVO[len];
        }
        @Override
        public SaasPadOrderCardSubItemVO getItem(int type) {
            return (type == 31751) ? new SaasPadOrderCardSubItemVO() : null;
        }
    };
    public static final Parcelable.Creator<SaasPadOrderCardSubItemVO> CREATOR = new Parcelable.Creator<SaasPadOrderCardSubItemVO>() {
        @Override
        public SaasPadOrderCardSubItemVO createFromParcel(Parcel in) {
            return new SaasPadOrderCardSubItemVO(in);
        }
        @Override
        public SaasPadOrderCardSubItemVO[] newArray(int size) {
            return new SaasPadOrderCardSubItemVO[size];
        }
    };
    
    @SerializedName("itemNames")
    public String[] itemNames;

    /**
     * The price is carried as a 64-bit long through readLong, writeLong and putLong, so changing
     * its type means changing all three together.
     */
    @SerializedName("itemPrice")
    public long itemPrice;

    @SerializedName("itemCount")
    public int itemCount;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        // Loops until nextMemberHash gives a value of zero or less. Unknown keys are passed to
        // skipAny so the reader stays aligned. Missing numeric fields stay 0, and a missing
        // itemNames stays null.
        while(true) {
            int k = in.nextMemberHash();
            if (k <= 0) {
                break;
            }
            switch(k) {
            case 8349:/* itemNames */
                this.itemNames = in.readStringArray();
                break;
            case 42863:/* itemCount */
                this.itemCount = in.readInt();
                break;
            case 18042:/* itemPrice */
                this.itemPrice = in.readLong();
                break;
            default:
                in.skipAny();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Writes price, count, then names, each after its key, and closes with -1. The constructor
        // accepts the pairs in any order but needs that closing -1 to stop.
        dest.writeInt(18042);
        dest.writeLong(this.itemPrice);
        dest.writeInt(42863);
        dest.writeInt(this.itemCount);
        dest.writeInt(8349);
        dest.writeStringArray(this.itemNames);
        // end of fields
        dest.writeInt(-1);
    }

    public SaasPadOrderCardSubItemVO() {
    }

    /**
     * Example: the keys 18042, 42863 and 8349, each followed by its value, then -1, read a long,
     * an int and a string array before the loop ends.
     */
    private SaasPadOrderCardSubItemVO(Parcel in) {
        while(true) {
            int k = in.readInt();
            if (k == -1) {
                break;
            }
            switch(k) {
            case 8349:/* itemNames */
                this.itemNames = in.createStringArray();
                break;
            case 42863:/* itemCount */
                this.itemCount = in.readInt();
                break;
            case 18042:/* itemPrice */
                this.itemPrice = in.readLong();
                break;
            }
        }
    }

    /**
     * Null or zero-length input gives null. Each non-null element maps to its own DPObject, and
     * null elements stay null at the same index.
     */
    public static DPObject[] toDPObjects(SaasPadOrderCardSubItemVO[] list) {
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
        return new DPObject("SaasPadOrderCardSubItemVO").edit().putLong("itemPrice", itemPrice).putInt("itemCount", itemCount).putStringArray("itemNames", itemNames).generate();
    }

    /**
     * Gson writes the public instance fields under their SerializedName keys. The static FACTORY
     * and CREATOR are left out because Gson skips static fields by default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
