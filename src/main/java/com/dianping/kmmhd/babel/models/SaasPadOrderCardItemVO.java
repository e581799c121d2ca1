/*
 * Holds one titled entry of an order card together with its array of sub-item records. It converts
 * that data between four forms: an archive stream read by process, an Android Parcel written by
 * writeToParcel and read back by the private constructor, a DPObject built by toDPObject, and a
 * Gson JSON string. The archive and parcel paths tag each value with the same integer key: 9420
 * for title and 41910 for subItems. On the archive, parcel and DPObject paths, the nested
 * sub-items are handled by SaasPadOrderCardSubItemVO's matching FACTORY, CREATOR or toDPObjects.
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

public class SaasPadOrderCardItemVO implements Parcelable, ArchiveCallback {
    /**
     * Builds instances when arrays are read from an archive. getItem returns a fresh empty object
     * only for type tag 56423 and null for any other tag.
     */
    public static final ElementProvider<SaasPadOrderCardItemVO> FACTORY = new ElementProvider<SaasPadOrderCardItemVO>() {
        @Override
        public SaasPadOrderCardItemVO[] createArray(int len) {
            return new SaasPadOrderCardItemVO[len];
        }
        @Override
        public SaasPadOrderCardItemVO getItem(int type) {
            return (type == 56423) ? new SaasPadOrderCardItemVO() : null;
        }
    };
    public static final Parcelable.Creator<SaasPadOrderCardItemVO> CREATOR = new Parcelable.Creator<SaasPadOrderCardItemVO>() {
        @Override
        public SaasPadOrderCardItemVO createFromParcel(Parcel in) {
            return new SaasPadOrderCardItemVO(in);
        }
        @Override
        public SaasPadOrderCardItemVO[] newArray(int size) {
            return new SaasPadOrderCardItemVO[size];
        }
    };
    
    @SerializedName("title")
    public String title;

    @SerializedName("subItems")
    public SaasPadOrderCardSubItemVO[] subItems;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        // Reads member keys until nextMemberHash returns zero or a negative value. Any key not
        // listed goes to skipAny, which consumes its value so the next key is read from the right
        // position. Keys may arrive in any order, and a field whose key never appears stays null.
        while(true) {
            int k = in.nextMemberHash();
            if (k <= 0) {
                break;
            }
            switch(k) {
            case 9420:/* title */
                this.title = in.readString();
                break;
            case 41910:/* subItems */
                this.subItems = in.readArray(SaasPadOrderCardSubItemVO.FACTORY);
                break;
            default:
                in.skipAny();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Each value is preceded by its key, and the list ends with -1, which is what the private
        // constructor loops on. The key order here need not match any read order, because the
        // reader switches on each key.
        dest.writeInt(41910);
        dest.writeTypedArray(this.subItems, flag);
        dest.writeInt(9420);
        dest.writeString(this.title);
        // end of fields
        dest.writeInt(-1);
    }

    public SaasPadOrderCardItemVO() {
    }

    /**
     * Reads the key/value pairs written by writeToParcel until the -1 end marker. Each key decides
     * which read call follows, so every key must stay paired with the same value type the writer
     * used.
     */
    private SaasPadOrderCardItemVO(Parcel in) {
        while(true) {
            int k = in.readInt();
            if (k == -1) {
                break;
            }
            switch(k) {
            case 9420:/* title */
                this.title = in.readString();
                break;
            case 41910:/* subItems */
                this.subItems = in.createTypedArray(SaasPadOrderCardSubItemVO.CREATOR);
                break;
            }
        }
    }

    /**
     * Returns null, not an empty array, when the input is null or has no elements. Null entries
     * stay null, so {a, null} becomes {a's DPObject, null}.
     */
    public static DPObject[] toDPObjects(SaasPadOrderCardItemVO[] list) {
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
        return new DPObject("SaasPadOrderCardItemVO").edit().putArray("subItems", SaasPadOrderCardSubItemVO.toDPObjects(subItems)).putString("title", title).generate();
    }

    /**
     * Gson serializes title and subItems, recursing into each sub-item's public fields. The static
     * FACTORY and CREATOR are left out because Gson excludes static fields by default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
