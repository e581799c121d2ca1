/*
 * Describes one script entry (name, hash string, group names, content and content list, a URL with
 * a flag for whether it exists, and a load flag) and converts it between an archive stream, an
 * Android Parcel and a DPObject. process and CREATOR both read integer-tagged fields and dispatch
 * on the tag, so writeToParcel can emit them in its own order. Picasso reaches this class through
 * its jsItems array, using DP_CREATOR, CREATOR and toDPObjects.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.annotations.SerializedName;

public class PicassoJS extends BasicModel {
    public static final ElementProvider<PicassoJS> DP_CREATOR = new ElementProvider<PicassoJS>() {
        public PicassoJS[] createArray(int n) {
            return new PicassoJS[n];
        }

        @Override
        public PicassoJS getItem(int n) {
            // Version 33814 gives a present entry; any other value gives new PicassoJS(false).
            if (n == 33814) {
                return new PicassoJS();
            }
            return new PicassoJS(false);
        }
    };
    public static final Parcelable.Creator<PicassoJS> CREATOR = new Parcelable.Creator<PicassoJS>() {
        public PicassoJS[] newArray(int n) {
            return new PicassoJS[n];
        }

        // Reads tag and value pairs until -1, starting from default values; each of the three
        // booleans arrives as an int, and only 1 reads as true.
        public PicassoJS createFromParcel(Parcel parcel) {
            PicassoJS picassojs = new PicassoJS();
            int n = parcel.readInt();
            while (n != -1) {
                if (n == 2633) {
                    picassojs.isPresent = parcel.readInt() == 1;
                } else if (n == 31416) {
                    picassojs.name = parcel.readString();
                } else if (n == 16167) {
                    picassojs.hashCode = parcel.readString();
                } else if (n == 28649) {
                    picassojs.groups = parcel.createStringArray();
                } else if (n == 51521) {
                    picassojs.picassoUrlExists = parcel.readInt() == 1;
                } else if (n == 43564) {
                    picassojs.needLoadJs = parcel.readInt() == 1;
                } else if (n == 40061) {
                    picassojs.contentList = parcel.createStringArray();
                } else if (n == 49662) {
                    picassojs.picassoUrl = parcel.readString();
                } else if (n == 3278) {
                    picassojs.content = parcel.readString();
                }
                n = parcel.readInt();
            }
            return picassojs;
        }
    };
    @SerializedName("groups")
    public String[] groups;
    /**
     * JSON key isPicassoUrlExist; the archive and the parcel store it under hash 51521.
     */
    @SerializedName("isPicassoUrlExist")
    public boolean picassoUrlExists;
    @SerializedName("needloadjs")
    public boolean needLoadJs;
    @SerializedName("contentList")
    public String[] contentList;
    @SerializedName("picassoUrl")
    public String picassoUrl;
    @SerializedName("content")
    public String content;
    /**
     * A String field named hashCode; it does not override Object.hashCode(), which stays a
     * separate method because Java keeps fields and methods in separate namespaces.
     */
    @SerializedName("hashcode")
    public String hashCode;
    @SerializedName("name")
    public String name;

    /**
     * Returns null for null or empty input, so Picasso.toDPObject stores a null js array when
     * jsItems is empty; null elements stay null at their index.
     */
    public static DPObject[] toDPObjects(PicassoJS[] arrPicassoJS) {
        DPObject[] dpArray = null;
        if (arrPicassoJS != null) {
            dpArray = null;
            if (arrPicassoJS.length > 0) {
                dpArray = new DPObject[arrPicassoJS.length];
                int n = 0;
                while (n < arrPicassoJS.length) {
                    dpArray[n] = arrPicassoJS[n] == null ? null : arrPicassoJS[n].toDPObject();
                    ++n;
                }
            }
        }
        return dpArray;
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // Reads until a non-positive hash; unmatched hashes go to skipAny so the following member
        // is read from the right offset.
        int n = archiveReader.nextMemberHash();
        while (n > 0) {
            if (n == 2633) {
                this.isPresent = archiveReader.readBoolean();
            } else if (n == 31416) {
                this.name = archiveReader.readString();
            } else if (n == 16167) {
                this.hashCode = archiveReader.readString();
            } else if (n == 28649) {
                this.groups = archiveReader.readStringArray();
            } else if (n == 51521) {
                this.picassoUrlExists = archiveReader.readBoolean();
            } else if (n == 43564) {
                this.needLoadJs = archiveReader.readBoolean();
            } else if (n == 40061) {
                this.contentList = archiveReader.readStringArray();
            } else if (n == 49662) {
                this.picassoUrl = archiveReader.readString();
            } else if (n == 3278) {
                this.content = archiveReader.readString();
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
        object.writeInt(28649);
        object.writeStringArray(this.groups);
        object.writeInt(51521);
        object.writeInt(this.picassoUrlExists ? 1 : 0);
        object.writeInt(43564);
        object.writeInt(this.needLoadJs ? 1 : 0);
        object.writeInt(40061);
        object.writeStringArray(this.contentList);
        object.writeInt(49662);
        object.writeString(this.picassoUrl);
        object.writeInt(3278);
        object.writeString(this.content);
        object.writeInt(16167);
        object.writeString(this.hashCode);
        object.writeInt(31416);
        object.writeString(this.name);
        object.writeInt(-1);
    }

    public DPObject toDPObject() {
        // Every key equals its Gson name, including isPicassoUrlExist and needloadjs, which differ
        // from the field names.
        return new DPObject("PicassoJS").edit().putBoolean("isPresent", this.isPresent).putStringArray("groups", this.groups).putBoolean("isPicassoUrlExist", this.picassoUrlExists).putBoolean("needloadjs", this.needLoadJs).putStringArray("contentList", this.contentList).putString("picassoUrl", this.picassoUrl).putString("content", this.content).putString("hashcode", this.hashCode).putString("name", this.name).generate();
    }

    /**
     * Strings default to empty and arrays to zero length, so a new entry has no null fields.
     */
    public PicassoJS() {
        this.isPresent = true;
        this.groups = new String[0];
        this.picassoUrlExists = false;
        this.needLoadJs = false;
        this.contentList = new String[0];
        this.picassoUrl = "";
        this.content = "";
        this.hashCode = "";
        this.name = "";
    }

    public PicassoJS(boolean isPresent) {
        this.isPresent = isPresent;
        this.groups = new String[0];
        this.picassoUrlExists = false;
        this.needLoadJs = false;
        this.contentList = new String[0];
        this.picassoUrl = "";
        this.content = "";
        this.hashCode = "";
        this.name = "";
    }

    public PicassoJS(boolean isPresent, int n) {
        int next = n + 1;
        this.isPresent = isPresent;
        this.groups = new String[0];
        this.picassoUrlExists = false;
        this.needLoadJs = false;
        this.contentList = new String[0];
        this.picassoUrl = "";
        this.content = "";
        this.hashCode = "";
        this.name = "";
    }
}
