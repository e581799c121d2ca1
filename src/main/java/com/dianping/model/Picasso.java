/*
 * Holds a group name, a data string, two string lists and an array of PicassoJS entries, and
 * converts them between an archive stream (process), an Android Parcel (writeToParcel with
 * CREATOR) and a DPObject (toDPObject). Each tagged format puts an integer hash before every
 * field, so the readers dispatch on the hash and do not depend on order; writeToParcel writes the
 * fields in a different order from the one CREATOR checks. The jsItems array is handed to
 * PicassoJS for all three conversions, through its DP_CREATOR, CREATOR and toDPObjects.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.annotations.SerializedName;

public class Picasso extends BasicModel {
    
    @SerializedName("group")
    public String group;
    /**
     * A second string list beside dataList, filled by hash 3067 in both the archive and the
     * parcel; Gson and toDPObject use a key for it that is separate from datalist.
     */
    @SerializedName("fuck64kdatalist")
    public String[] largeDataList;
    @SerializedName("js")
    public PicassoJS[] jsItems;
    @SerializedName("datalist")
    public String[] dataList;
    @SerializedName("data")
    public String data;
    public static final ElementProvider<Picasso> DP_CREATOR = new ElementProvider<Picasso>() {
        public Picasso[] createArray(int n) {
            return new Picasso[n];
        }

        @Override
        public Picasso getItem(int n) {
            // Only 2744 gives a Picasso with isPresent true; any other value gives new
            // Picasso(false).
            if (n == 2744) {
                return new Picasso();
            }
            return new Picasso(false);
        }
    };
    public static final Parcelable.Creator<Picasso> CREATOR = new Parcelable.Creator<Picasso>() {
        public Picasso[] newArray(int n) {
            return new Picasso[n];
        }

        // Begins from default values and overwrites fields by tag until -1; the jsItems tag builds
        // each element with PicassoJS.CREATOR.
        public Picasso createFromParcel(Parcel parcel) {
            Picasso picasso = new Picasso();
 
            int n = parcel.readInt();
            while (n != -1) {
                if (n == 2633) {
                    picasso.isPresent = parcel.readInt() == 1;
                } else if (n == 62367) {
                    picasso.group = parcel.readString();
                } else if (n == 53733) {
                    picasso.dataList = parcel.createStringArray();
                } else if (n == 3067) {
                    picasso.largeDataList = parcel.createStringArray();
                } else if (n == 61316) {
                    picasso.data = parcel.readString();
                } else if (n == 3401) {
                    picasso.jsItems = parcel.createTypedArray(PicassoJS.CREATOR);
                }
                n = parcel.readInt();
            }
            return picasso;
        }
    };

    public static DPObject[] toDPObjects(Picasso[] array) {
        DPObject[] dpArray = null;
        if (array != null) {
            dpArray = null;
            if (array.length > 0) {
                dpArray = new DPObject[array.length];
                int n = 0;
                while (n < array.length) {
                    dpArray[n] = array[n] == null ? null : array[n].toDPObject();
                    ++n;
                }
            }
        }
        return dpArray;
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        int n = archiveReader.nextMemberHash();
        // The loop ends at the first non-positive hash; skipAny discards unknown members so the
        // next hash is read from the right place.
        while (n > 0) {
            if (n == 2633) {
                this.isPresent = archiveReader.readBoolean();
            } else if (n == 62367) {
                this.group = archiveReader.readString();
            } else if (n == 53733) {
                this.dataList = archiveReader.readStringArray();
            } else if (n == 3067) {
                this.largeDataList = archiveReader.readStringArray();
            } else if (n == 61316) {
                this.data = archiveReader.readString();
            } else if (n == 3401) {
                this.jsItems = archiveReader.readArray(PicassoJS.DP_CREATOR);
            } else {
                archiveReader.skipAny();
            }
            n = archiveReader.nextMemberHash();
        }
    }

    @Override
    public void writeToParcel(Parcel object, int n) {
        object.writeInt(2633);
        object.writeInt(this.isPresent ? 1 : 0);
        object.writeInt(62367);
        object.writeString(this.group);
        object.writeInt(3067);
        object.writeStringArray(this.largeDataList);
        object.writeInt(3401);
        // Passes n on to each PicassoJS element's writeToParcel.
        object.writeTypedArray(this.jsItems, n);
        object.writeInt(53733);
        object.writeStringArray(this.dataList);        
        object.writeInt(61316);
        object.writeString(this.data);
        object.writeInt(-1);
    }

    public DPObject toDPObject() {
        // Keys here match the Gson names, unlike Navi and Pair; an empty jsItems becomes a null
        // array value because toDPObjects returns null for zero length.
        return new DPObject("Picasso").edit().putBoolean("isPresent", this.isPresent)
                .putString("group", this.group)
                .putStringArray("fuck64kdatalist", this.largeDataList)
                .putArray("js", PicassoJS.toDPObjects(this.jsItems))
                .putStringArray("datalist", this.dataList)
                .putString("data", this.data).generate();
    }

    public Picasso() {
        this.isPresent = true;
        this.group = "";
        this.largeDataList = new String[0];
        this.jsItems = new PicassoJS[0];
        this.dataList = new String[0];
        this.data = "";
    }

    public Picasso(boolean isPresent) {
        this.isPresent = isPresent;
        this.group = "";
        this.largeDataList = new String[0];
        this.jsItems = new PicassoJS[0];
        this.dataList = new String[0];
        this.data = "";
    }

    public Picasso(boolean isPresent, int n) {
        int next = n + 1;
        this.isPresent = isPresent;
        this.group = "";
        this.largeDataList = new String[0];
        this.jsItems = new PicassoJS[0];
        this.dataList = new String[0];
        this.data = "";
    }
}
