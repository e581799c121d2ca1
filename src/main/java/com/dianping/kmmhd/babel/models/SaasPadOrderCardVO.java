/*
 * Top level of a three-level order card: a title, an int type and an array of
 * SaasPadOrderCardItemVO, each of which holds SaasPadOrderCardSubItemVO entries. Reading an
 * archive, writing or reading a Parcel, and building a DPObject each recurse down through the
 * nested classes' FACTORY, CREATOR or toDPObjects, so a whole card converts in one call. On the
 * archive and parcel paths, keys 9420, 5822 and 36620 tag title, cardItems and type. Key 9420 is
 * the same key SaasPadOrderCardItemVO uses for its own title.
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

public class SaasPadOrderCardVO implements Parcelable, ArchiveCallback {
    public static final ElementProvider<SaasPadOrderCardVO> FACTORY = new ElementProvider<SaasPadOrderCardVO>() {
        @Override
        public SaasPadOrderCardVO[] createArray(int len) {
            return new SaasPadOrderCardVO[len];
        }
        @Override
        public SaasPadOrderCardVO getItem(int type) {
            // Only type tag 63357 yields a new empty instance; other tags give null.
            return (type == 63357) ? new SaasPadOrderCardVO() : null;
        }
    };
    public static final Parcelable.Creator<SaasPadOrderCardVO> CREATOR = new Parcelable.Creator<SaasPadOrderCardVO>() {
        @Override
        public SaasPadOrderCardVO createFromParcel(Parcel in) {
            return new SaasPadOrderCardVO(in);
        }
        @Override
        public SaasPadOrderCardVO[] newArray(int size) {
            return new SaasPadOrderCardVO[size];
        }
    };
    
    @SerializedName("cardItems")
    public SaasPadOrderCardItemVO[] cardItems;

    @SerializedName("title")
    public String title;

    /**
     * A plain int that stays 0 when key 36620 is never read on the archive or parcel path.
     */
    @SerializedName("type")
    public int type;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        // Stops at the first key of zero or less. cardItems is read as a nested array through
        // SaasPadOrderCardItemVO.FACTORY. Other keys are skipped so that unknown members don't
        // stop the read.
        while(true) {
            int k = in.nextMemberHash();
            if (k <= 0) {
                break;
            }
            switch(k) {
            case 9420:/* title */
                this.title = in.readString();
                break;
            case 5822:/* cardItems */
                this.cardItems = in.readArray(SaasPadOrderCardItemVO.FACTORY);
                break;
            case 36620:/* type */
                this.type = in.readInt();
                break;
            default:
                in.skipAny();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // cardItems goes first as a typed array. Each item writes its own key/value pairs and its
        // own -1 marker inside this stream, and only then do this object's title and type follow.
        // The final -1 below closes this object alone.
        dest.writeInt(5822);
        dest.writeTypedArray(this.cardItems, flag);
        dest.writeInt(9420);
        dest.writeString(this.title);
        dest.writeInt(36620);
        dest.writeInt(this.type);
        // end of fields
        dest.writeInt(-1);
    }

    public SaasPadOrderCardVO() {
    }

    /**
     * createTypedArray hands each item to its own constructor, which consumes that item's -1. The
     * only -1 this loop sees is therefore this object's end marker.
     */
    private SaasPadOrderCardVO(Parcel in) {
        while(true) {
            int k = in.readInt();
            if (k == -1) {
                break;
            }
            switch(k) {
            case 9420:/* title */
                this.title = in.readString();
                break;
            case 5822:/* cardItems */
                this.cardItems = in.createTypedArray(SaasPadOrderCardItemVO.CREATOR);
                break;
            case 36620:/* type */
                this.type = in.readInt();
                break;
            }
        }
    }

    /**
     * Null or empty input returns null; otherwise elements map one by one, and null entries stay
     * null.
     */
    public static DPObject[] toDPObjects(SaasPadOrderCardVO[] list) {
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
        // cardItems passes through SaasPadOrderCardItemVO.toDPObjects, which turns a null or empty
        // array into null before putArray.
        return new DPObject("SaasPadOrderCardVO").edit().putArray("cardItems", SaasPadOrderCardItemVO.toDPObjects(cardItems)).putString("title", title).putInt("type", type).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
