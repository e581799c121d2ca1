/*
 * Holds an employee's name, code and int id, converting them between an archive stream, an Android
 * Parcel, a DPObject and a Gson JSON string. Archive reading and the parcel writer and constructor
 * share the keys 22177 for employeeName, 39247 for employeeCode and 63050 for employeeID. The
 * parcel data ends with -1.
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

public class SaasPadOrderEmployeeInfoVO implements Parcelable, ArchiveCallback {
    public static final ElementProvider<SaasPadOrderEmployeeInfoVO> FACTORY = new ElementProvider<SaasPadOrderEmployeeInfoVO>() {
        @Override
        public SaasPadOrderEmployeeInfoVO[] createArray(int len) {
            return new SaasPadOrderEmployeeInfoVO[len];
        }
        @Override
        public SaasPadOrderEmployeeInfoVO getItem(int type) {
            // Only type tag 46561 produces a new empty instance; any other tag gives null.
            return (type == 46561) ? new SaasPadOrderEmployeeInfoVO() : null;
        }
    };
    public static final Parcelable.Creator<SaasPadOrderEmployeeInfoVO> CREATOR = new Parcelable.Creator<SaasPadOrderEmployeeInfoVO>() {
        @Override
        public SaasPadOrderEmployeeInfoVO createFromParcel(Parcel in) {
            return new SaasPadOrderEmployeeInfoVO(in);
        }
        @Override
        public SaasPadOrderEmployeeInfoVO[] newArray(int size) {
            return new SaasPadOrderEmployeeInfoVO[size];
        }
    };
    
    @SerializedName("employeeName")
    public String employeeName;

    /**
     * Kept as a String next to the int employeeID. The two are read, written and stored
     * separately, and nothing here ties one to the other.
     */
    @SerializedName("employeeCode")
    public String employeeCode;

    @SerializedName("employeeID")
    public int employeeID;
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        // Reads keys until nextMemberHash returns zero or less. Both strings use readString and
        // the id uses readInt, and the value of any unknown key is skipped. Missing strings stay
        // null and a missing id stays 0.
        while(true) {
            int k = in.nextMemberHash();
            if (k <= 0) {
                break;
            }
            switch(k) {
            case 22177:/* employeeName */
                this.employeeName = in.readString();
                break;
            case 39247:/* employeeCode */
                this.employeeCode = in.readString();
                break;
            case 63050:/* employeeID */
                this.employeeID = in.readInt();
                break;
            default:
                in.skipAny();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Writes name, code and id in that order, each after its key, then -1. Either string may
        // be null, since Parcel.writeString accepts null.
        dest.writeInt(22177);
        dest.writeString(this.employeeName);
        dest.writeInt(39247);
        dest.writeString(this.employeeCode);
        dest.writeInt(63050);
        dest.writeInt(this.employeeID);
        // end of fields
        dest.writeInt(-1);
    }

    public SaasPadOrderEmployeeInfoVO() {
    }

    /**
     * Reads pairs until -1. A null string written by writeToParcel comes back as null from
     * readString.
     */
    private SaasPadOrderEmployeeInfoVO(Parcel in) {
        while(true) {
            int k = in.readInt();
            if (k == -1) {
                break;
            }
            switch(k) {
            case 22177:/* employeeName */
                this.employeeName = in.readString();
                break;
            case 39247:/* employeeCode */
                this.employeeCode = in.readString();
                break;
            case 63050:/* employeeID */
                this.employeeID = in.readInt();
                break;
            }
        }
    }

    /**
     * Returns null when given null or no elements; otherwise one DPObject per element, with null
     * entries left null.
     */
    public static DPObject[] toDPObjects(SaasPadOrderEmployeeInfoVO[] list) {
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
        return new DPObject("SaasPadOrderEmployeeInfoVO").edit().putString("employeeName", employeeName).putString("employeeCode", employeeCode).putInt("employeeID", employeeID).generate();
    }

    /**
     * Gson takes the JSON keys from SerializedName, which here match the field names. It leaves
     * out the static FACTORY and CREATOR.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
