/*
 * Holds a client card record: its ids, names, type description, discount, times count and an int
 * array of types. process fills an instance made by DPOBJECT_CREATOR from a keyed archive.
 * writeToParcel and the private constructor make a Parcel round trip of key/value pairs ended by
 * -1, and CREATOR connects the Parcel side to that constructor. Each field keeps one numeric key
 * across process, writeToParcel and the constructor, and its value type (int, double, String or
 * int[]) must match in all three. Several keys equal those of same-named fields in the other
 * models here, such as 466 for times and 31911 for promoType.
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

public class SaasPadOrderPrequeryClientCardVO implements Parcelable, ArchiveCallback {
    /**
     * DPObject creator.
     */
    public static final ElementProvider<SaasPadOrderPrequeryClientCardVO> DPOBJECT_CREATOR = new ElementProvider<SaasPadOrderPrequeryClientCardVO>() {
        @Override
        public SaasPadOrderPrequeryClientCardVO getItem(int index) {
            return createItem(index);
        }

        @Override
        public SaasPadOrderPrequeryClientCardVO[] createArray(int count) {
            return createItemArray(count);
        }

        public SaasPadOrderPrequeryClientCardVO[] createItemArray(int count) {
            return new SaasPadOrderPrequeryClientCardVO[count];
        }

        public SaasPadOrderPrequeryClientCardVO createItem(int index) {
            // Returns a new, empty instance only for index 0xa893 and null otherwise. Its fields
            // stay at their defaults until process sets them.
            return index == 0xa893 ? new SaasPadOrderPrequeryClientCardVO() : null;
        }

    };

    /**
     * Creator.
     */
    public static final Creator<SaasPadOrderPrequeryClientCardVO> CREATOR = new Creator<SaasPadOrderPrequeryClientCardVO>() {
        @Override
        public SaasPadOrderPrequeryClientCardVO[] newArray(int size) {
            // Both newArray and createItemArray return arrays of size null slots.
            return createItemArray(size);
        }

        public SaasPadOrderPrequeryClientCardVO createItem(Parcel in) {
            return new SaasPadOrderPrequeryClientCardVO(in);
        }

        @Override
        public SaasPadOrderPrequeryClientCardVO createFromParcel(Parcel in) {
            // Reads this record's pairs up to its -1 terminator and leaves the Parcel at the next
            // record, which matters when cards are nested inside a typed array.
            return createItem(in);
        }

        public SaasPadOrderPrequeryClientCardVO[] createItemArray(int count) {
            return new SaasPadOrderPrequeryClientCardVO[count];
        }
    };

    /**
     * 折扣
     */
    @SerializedName("discount")
    public double discount;

    /**
     * 品类描述
     */
    @SerializedName("mainTypeDesc")
    public String mainTypeDesc;

    /**
     * 大品id
     */
    @SerializedName("mainType")
    public int mainType;

    /**
     * 名称
     */
    @SerializedName("productName")
    public String productName;

    /**
     * clientID
     */
    @SerializedName("clientID")
    public int clientID;

    /**
     * 次数
     */
    @SerializedName("times")
    public int times;

    /**
     * 描述
     */
    @SerializedName("cardName")
    public String cardName;

    /**
     * 卡id
     */
    @SerializedName("cardID")
    public int cardID;

    /**
     * 平台id
     */
    @SerializedName("promoType")
    public int promoType;

    /**
     * 项目id
     */
    @SerializedName("types")
    public int[] types;


    @Override
    public void process(ArchiveReader unarchiver) throws ArchiveException {
        // Members are matched by key in any order. Missing members keep 0, 0.0 or null, and a
        // repeated key keeps the last value read.
        for (int key = unarchiver.nextMemberHash(); key > 0; key = unarchiver.nextMemberHash()) {
            switch (key) {
                case 24290: {
                    // types is read as a whole int array in one call. The Parcel side uses
                    // writeIntArray and createIntArray, and both carry null as null.
                    this.types = unarchiver.readIntArray();
                    break;
                }
                case 25865: {
                    // discount is a double and must be read as a double on both read paths.
                    // Reading it as an int would leave the stream misaligned for every later
                    // member.
                    this.discount = unarchiver.readDouble();
                    break;
                }
                case 466: {
                    this.times = unarchiver.readInt();
                    break;
                }
                case 31724: {
                    this.mainType = unarchiver.readInt();
                    break;
                }
                case 2830: {
                    this.productName = unarchiver.readString();
                    break;
                }
                case 44631: {
                    this.cardID = unarchiver.readInt();
                    break;
                }
                case 3: {
                    // Key 3 passes the key > 0 loop test like any other key and needs no special
                    // handling.
                    this.clientID = unarchiver.readInt();
                    break;
                }
                case 40644: {
                    this.cardName = unarchiver.readString();
                    break;
                }
                case 401: {
                    this.mainTypeDesc = unarchiver.readString();
                    break;
                }
                case 31911: {
                    this.promoType = unarchiver.readInt();
                    break;
                }
                default: {
                    // Skipping keeps the reader in step when the stream carries members that this
                    // class has no case for.
                    unarchiver.skipAny();
                    break;
                }
            }
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value follows its field key; -1 ends the record.
        dest.writeInt(31911);
        // Field order here differs from the constructor's switch order. Because each value is
        // keyed, only the pairing of key and value matters.
        dest.writeInt(this.promoType);
        dest.writeInt(2830);
        dest.writeString(this.productName);
        dest.writeInt(401);
        dest.writeString(this.mainTypeDesc);
        dest.writeInt(466);
        dest.writeInt(this.times);
        dest.writeInt(31724);
        dest.writeInt(this.mainType);
        dest.writeInt(24290);
        // A null types array is written as a -1 length and read back as null by createIntArray,
        // while an empty array comes back empty.
        dest.writeIntArray(this.types);
        dest.writeInt(40644);
        dest.writeString(this.cardName);
        dest.writeInt(25865);
        dest.writeDouble(this.discount);
        dest.writeInt(3);
        dest.writeInt(this.clientID);
        dest.writeInt(44631);
        dest.writeInt(this.cardID);
        // Must stay last, because the constructor stops at the first -1 it reads as a key.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Constructor.
     */
    public SaasPadOrderPrequeryClientCardVO() {
    }

    /**
     * Constructor.
     */
    private SaasPadOrderPrequeryClientCardVO(Parcel in) {
        int key = 0;
        // Every key written by writeToParcel needs a case here, because there is no default branch
        // to consume an unknown value.
        while ((key = in.readInt()) != -1) {
            switch (key) {
                case 24290: {
                    this.types = in.createIntArray();
                    break;
                }
                case 25865: {
                    this.discount = in.readDouble();
                    break;
                }
                case 466: {
                    this.times = in.readInt();
                    break;
                }
                case 31724: {
                    this.mainType = in.readInt();
                    break;
                }
                case 2830: {
                    this.productName = in.readString();
                    break;
                }
                case 44631: {
                    this.cardID = in.readInt();
                    break;
                }
                case 3: {
                    this.clientID = in.readInt();
                    break;
                }
                case 40644: {
                    this.cardName = in.readString();
                    break;
                }
                case 401: {
                    this.mainTypeDesc = in.readString();
                    break;
                }
                case 31911: {
                    this.promoType = in.readInt();
                    break;
                }
            }
        }
    }

    /**
     * Convert array type to DPObject.
     */
    public static DPObject[] toDPObjectArray(SaasPadOrderPrequeryClientCardVO[] array) {
        DPObject[] result;
        // Returns null for a null or zero-length array. For [c, null] it returns [c.toDPObject(),
        // null], keeping every position.
        if (array != null && array.length > 0) {
            result = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    result[i] = array[i].toDPObject();
                } else {
                    result[i] = null;
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Convert type to DPObject.
     */
    public DPObject toDPObject() {
        // putIntArray stores types and putDouble keeps discount as a double. Each entry's key is
        // the field name, which is also its JSON name.
        return new DPObject("SaasPadOrderPrequeryClientCardVO").edit().putInt("promoType", this.promoType).putString("productName", this.productName).putString("mainTypeDesc", this.mainTypeDesc).putInt("times", this.times).putInt("mainType", this.mainType).putIntArray("types", this.types).putString("cardName", this.cardName).putDouble("discount", this.discount).putInt("clientID", this.clientID).putInt("cardID", this.cardID).generate();
    }

    /**
     * Convert type to JSON string.
     */
    public String toJson() {
        Gson gson = new Gson();
        // Gson writes discount as a JSON number and types as a JSON array, and it skips null
        // fields and the static creators.
        return gson.toJson(this);
    }
}
