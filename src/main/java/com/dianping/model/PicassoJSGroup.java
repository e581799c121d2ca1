/*
 * Holds a group name and a list of script names, and converts them between an archive stream read
 * by process, an Android Parcel written by writeToParcel and read by CREATOR, and a DPObject built
 * by toDPObject. Both tagged formats put an integer hash before each value, so the reader matches
 * on the hash and fields may arrive in any order.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.annotations.SerializedName;

public class PicassoJSGroup extends BasicModel {
    public static final ElementProvider<PicassoJSGroup> DP_CREATOR = new ElementProvider<PicassoJSGroup>() {
        public PicassoJSGroup[] createArray(int n) {
            return new PicassoJSGroup[n];
        }

        @Override
        public PicassoJSGroup getItem(int n) {
            // Only 60716 gives a present group; any other value gives new PicassoJSGroup(false).
            if (n == 60716) {
                return new PicassoJSGroup();
            }
            return new PicassoJSGroup(false);
        }
    };
    public static final Parcelable.Creator<PicassoJSGroup> CREATOR = new Parcelable.Creator<PicassoJSGroup>() {
        public PicassoJSGroup[] newArray(int n) {
            return new PicassoJSGroup[n];
        }

        // Reads tag and value pairs until -1, taking jsList through createStringArray to match
        // writeStringArray and groupName through readString.
        public PicassoJSGroup createFromParcel(Parcel parcel) {
            PicassoJSGroup picassojsgroup = new PicassoJSGroup();
            int n = parcel.readInt();
            while (n != -1) {
                if (n == 2633) {
                    picassojsgroup.isPresent = parcel.readInt() == 1;
                } else if (n == 57053) {
                    picassojsgroup.jsList = parcel.createStringArray();
                } else if (n == 10802) {
                    picassojsgroup.groupName = parcel.readString();
                }
                n = parcel.readInt();
            }
            return picassojsgroup;
        }
    };
    @SerializedName("jsList")
    public String[] jsList;
    @SerializedName("groupName")
    public String groupName;

    /**
     * Null or zero-length input returns null, not an empty array; null elements become null
     * entries at the same index.
     */
    public static DPObject[] toDPObjects(PicassoJSGroup[] arrPicassoJSGroup) {
        DPObject[] dpArray = null;
        if (arrPicassoJSGroup != null) {
            dpArray = null;
            if (arrPicassoJSGroup.length > 0) {
                dpArray = new DPObject[arrPicassoJSGroup.length];
                int n = 0;
                while (n < arrPicassoJSGroup.length) {
                    dpArray[n] = arrPicassoJSGroup[n] == null ? null : arrPicassoJSGroup[n].toDPObject();
                    ++n;
                }
            }
        }
        return dpArray;
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // A hash of zero or less ends the loop; unknown hashes are skipped so the stream stays
        // aligned for the next member.
        int n = archiveReader.nextMemberHash();
        while (n > 0) {
            if (n == 2633) {
                this.isPresent = archiveReader.readBoolean();
            } else if (n == 57053) {
                this.jsList = archiveReader.readStringArray();
            } else if (n == 10802) {
                this.groupName = archiveReader.readString();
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
        object.writeInt(57053);
        object.writeStringArray(this.jsList);
        object.writeInt(10802);
        object.writeString(this.groupName);
        object.writeInt(-1);
    }

    public DPObject toDPObject() {
        // DPObject keys are the same as the Gson names.
        return new DPObject("PicassoJSGroup").edit().putBoolean("isPresent", this.isPresent).putStringArray("jsList", this.jsList).putString("groupName", this.groupName).generate();
    }

    /**
     * jsList defaults to an empty array and groupName to an empty string.
     */
    public PicassoJSGroup() {
        this.isPresent = true;
        this.jsList = new String[0];
        this.groupName = "";
    }

    public PicassoJSGroup(boolean isPresent) {
        this.isPresent = isPresent;
        this.jsList = new String[0];
        this.groupName = "";
    }

    public PicassoJSGroup(boolean isPresent, int n) {
        int next = n + 1;
        this.isPresent = isPresent;
        this.jsList = new String[0];
        this.groupName = "";
    }
}
