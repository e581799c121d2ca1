/*
 * Holds one payment line (an int amount, an int amountType and its text description) and converts
 * it between archive data, Android parcels, DPObject and JSON. SaasPadOrderVO reads arrays of it
 * through archiveCreator, writes them to parcels with writeTypedArray, rebuilds them with CREATOR
 * and converts them with toDPObjects. Tags 64482, 13840 and 52384 mark the three fields both in
 * process and in the Parcel form.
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

public class SaasPadPayDetailVO implements Parcelable, ArchiveCallback {

    /**
     * getItem creates an instance only for flag 45475 and returns null otherwise.
     * SaasPadOrderVO.process passes this factory to readArray for its payedList.
     */
    public static final ElementProvider<SaasPadPayDetailVO> archiveCreator = new ElementProvider<SaasPadPayDetailVO>() {
        @Override
        public SaasPadPayDetailVO[] createArray(int count) {
            return new SaasPadPayDetailVO[count];
        }

        @Override
        public SaasPadPayDetailVO getItem(int flag) {
            switch (flag) {
                case 45475: return new SaasPadPayDetailVO();
            }
            return null;
        }
    };

    public static final Creator<SaasPadPayDetailVO> CREATOR = new Creator<SaasPadPayDetailVO>() {
        @Override
        public SaasPadPayDetailVO createFromParcel(Parcel source) {
            return new SaasPadPayDetailVO(source);
        }

        @Override
        public SaasPadPayDetailVO[] newArray(int size) {
            return new SaasPadPayDetailVO[size];
        }
    };

    /**
     * The three keys declared here (amountTypeDesc, amount, amountType) are also the keys
     * toDPObject writes, so the JSON and DPObject forms share them.
     */
    @SerializedName("amountTypeDesc")
    public String amountTypeDesc;

    @SerializedName("amount")
    public int amount;

    @SerializedName("amountType")
    public int amountType;


    public SaasPadPayDetailVO() {
    }


    @Override
    public void process(ArchiveReader reader)
            throws ArchiveException {
        // Reads until nextMemberHash is zero or less. Unknown members are consumed by skipAny, and
        // members that never appear leave their field at its default.
        while (true) {
            int flag = reader.nextMemberHash();
            if (flag <= 0) {
                return;
            }
            switch (flag) {
                default:
                    reader.skipAny();
                    break;

                case 64482:
                    this.amount = reader.readInt();
                    break;

                case 13840:
                    this.amountTypeDesc = reader.readString();
                    break;

                case 52384:
                    this.amountType = reader.readInt();
                    break;
            }
        }
    }

    // Each value is preceded by its tag; -1 ends the list.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each int tag precedes a value of the kind its reader case expects. The constructor
        // dispatches by tag, so this order may differ from its case order.
        out.writeInt(64482);
        out.writeInt(this.amount);
        out.writeInt(13840);
        out.writeString(this.amountTypeDesc);
        out.writeInt(52384);
        out.writeInt(this.amountType);
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads tag/value pairs until -1. On a tag it does not list, it reads nothing further for that
     * tag.
     */
    private SaasPadPayDetailVO(Parcel in) {
        while (true) {
            switch (in.readInt()) {
                default:
                    break;
                case -1:
                    return;

                case 64482:
                    this.amount = in.readInt();
                    break;

                case 13840:
                    this.amountTypeDesc = in.readString();
                    break;

                case 52384:
                    this.amountType = in.readInt();
                    break;

            }
        }

    }

    /**
     * Used by SaasPadOrderVO.toDPObject for payedList. Null or empty input gives null, and null
     * elements keep their index, so a two-element array whose second entry is null yields
     * {first.toDPObject(), null}.
     */
    public static DPObject[] toDPObjects(SaasPadPayDetailVO[] array) {
        DPObject[] dPObjects = null;
        if(array != null && array.length > 0) {
            dPObjects = new DPObject[array.length];
            int i = 0;

            for(int length = array.length; i < length; ++i) {
                if(array[i] != null) {
                    dPObjects[i] = array[i].toDPObject();
                } else {
                    dPObjects[i] = null;
                }
            }

            return dPObjects;
        } else {
            return dPObjects;
        }
    }

    public DPObject toDPObject() {
        // Keys are spelled as the @SerializedName names.
        return new DPObject("SaasPadPayDetailVO").edit()
                .putInt("amount", this.amount)
                .putString("amountTypeDesc", this.amountTypeDesc)
                .putInt("amountType", this.amountType)
                .generate();
    }

    public String toJson() {
        // Gson writes the three fields under the names amount, amountType and amountTypeDesc; a
        // new Gson is built per call.
        return new Gson().toJson(this);
    }
}
