/*
 * Holds a small record of name, type, identifier and parent identifier, with the same three
 * conversions as the other models: tagged archive reading in process, tagged Parcel writing and
 * reading through writeToParcel and CREATOR, and DPObject building in toDPObject. Both tagged
 * formats put an integer member hash before each value, so field order is free. The Gson names map
 * JSON keys onto the same fields.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.annotations.SerializedName;

public class Pair extends BasicModel {
    public static final ElementProvider<Pair> DP_CREATOR = new ElementProvider<Pair>() {
        public Pair[] createArray(int n) {
            return new Pair[n];
        }

        @Override
        public Pair getItem(int n) {
            if (n == 55007) {
                return new Pair();
            }
            return new Pair(false);
        }
    };
    public static final Parcelable.Creator<Pair> CREATOR = new Parcelable.Creator<Pair>() {
        public Pair[] newArray(int n) {
            return new Pair[n];
        }

        // Reads tag and value pairs until -1, starting from default values; pairId and parentId
        // are strings here, unlike the int ID in Navi, so these reads must stay readString to
        // match writeToParcel.
        public Pair createFromParcel(Parcel parcel) {
            Pair pair = new Pair();
            int n = parcel.readInt();
            while (n != -1) {
                if (n == 2633) {
                    pair.isPresent = parcel.readInt() == 1;
                } else if (n == 47744) {
                    pair.parentId = parcel.readString();
                } else if (n == 882) {
                    pair.type = parcel.readInt();
                } else if (n == 61071) {
                    pair.name = parcel.readString();
                } else if (n == 2331) {
                    pair.pairId = parcel.readString();
                }
                n = parcel.readInt();
            }
            return pair;
        }
    };
    @SerializedName("parentID")
    public String parentId;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;
    @SerializedName("iD")
    public String pairId;

    /**
     * Null or empty input gives null; otherwise elements map index for index, and a null element
     * stays null.
     */
    public static DPObject[] toDPObjects(Pair[] array) {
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
        // Stops at the first hash that is zero or negative; unknown hashes are passed to skipAny
        // so later members still line up.
        int n = archiveReader.nextMemberHash();
        while (n > 0) {
            if (n == 2633) {
                this.isPresent = archiveReader.readBoolean();
            } else if (n == 47744) {
                this.parentId = archiveReader.readString();
            } else if (n == 882) {
                this.type = archiveReader.readInt();
            } else if (n == 61071) {
                this.name = archiveReader.readString();
            } else if (n == 2331) {
                this.pairId = archiveReader.readString();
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
        object.writeInt(47744);
        object.writeString(this.parentId);
        object.writeInt(882);
        object.writeInt(this.type);
        object.writeInt(61071);
        object.writeString(this.name);
        object.writeInt(2331);
        object.writeString(this.pairId);
        object.writeInt(-1);
    }

    public DPObject toDPObject() {
        // DPObject keys are capitalised (ParentID, ID), while Gson uses parentID and iD.
        return new DPObject("Pair").edit().putBoolean("isPresent", this.isPresent).putString("ParentID", this.parentId).putInt("Type", this.type).putString("Name", this.name).putString("ID", this.pairId).generate();
    }

    /**
     * Uses empty strings rather than null for every String field, so a fresh instance passes no
     * null to toDPObject or writeToParcel.
     */
    public Pair() {
        this.isPresent = true;
        this.parentId = "";
        this.type = 0;
        this.name = "";
        this.pairId = "";
    }

    public Pair(boolean isPresent) {
        this.isPresent = isPresent;
        this.parentId = "";
        this.type = 0;
        this.name = "";
        this.pairId = "";
    }

    public Pair(boolean isPresent, int n) {
        int next = n + 1;
        this.isPresent = isPresent;
        this.parentId = "";
        this.type = 0;
        this.name = "";
        this.pairId = "";
    }
}
