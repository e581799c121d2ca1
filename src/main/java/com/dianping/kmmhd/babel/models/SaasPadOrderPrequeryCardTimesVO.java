/*
 * Holds a SKU's name, type, id, price, VIP price and times count. DPOBJECT_CREATOR supplies an
 * empty instance that process fills from a keyed archive stream. CREATOR rebuilds an instance
 * through the private constructor from the key/value pairs that writeToParcel wrote. Each of the
 * six fields uses one numeric key shared by process, writeToParcel and the Parcel constructor, and
 * the DPObject and JSON names match the field names, so a new field has to be added in every one
 * of these places.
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

public class SaasPadOrderPrequeryCardTimesVO implements Parcelable, ArchiveCallback {
    /**
     * DPObject creator.
     */
    public static final ElementProvider<SaasPadOrderPrequeryCardTimesVO> DPOBJECT_CREATOR = new ElementProvider<SaasPadOrderPrequeryCardTimesVO>() {
        @Override
        public SaasPadOrderPrequeryCardTimesVO getItem(int index) {
            return createItem(index);
        }

        @Override
        public SaasPadOrderPrequeryCardTimesVO[] createArray(int count) {
            return createItemArray(count);
        }

        public SaasPadOrderPrequeryCardTimesVO[] createItemArray(int count) {
            return new SaasPadOrderPrequeryCardTimesVO[count];
        }

        public SaasPadOrderPrequeryCardTimesVO createItem(int index) {
            // Only index 0xb7df yields a new, empty instance; any other index returns null.
            return index == 0xb7df ? new SaasPadOrderPrequeryCardTimesVO() : null;
        }

    };

    /**
     * Creator.
     */
    public static final Creator<SaasPadOrderPrequeryCardTimesVO> CREATOR = new Creator<SaasPadOrderPrequeryCardTimesVO>() {
        @Override
        public SaasPadOrderPrequeryCardTimesVO[] newArray(int size) {
            return createItemArray(size);
        }

        public SaasPadOrderPrequeryCardTimesVO createItem(Parcel in) {
            return new SaasPadOrderPrequeryCardTimesVO(in);
        }

        @Override
        public SaasPadOrderPrequeryCardTimesVO createFromParcel(Parcel in) {
            return createItem(in);
        }

        public SaasPadOrderPrequeryCardTimesVO[] createItemArray(int count) {
            return new SaasPadOrderPrequeryCardTimesVO[count];
        }
    };

    /**
     * 价格
     */
    @SerializedName("price")
    public int price;

    /**
     * sku名字
     */
    @SerializedName("skuName")
    public String skuName;

    /**
     * 次数
     */
    @SerializedName("times")
    public int times;

    /**
     * sku类型
     */
    @SerializedName("skuType")
    public int skuType;

    /**
     * vip价格
     */
    @SerializedName("vipPrice")
    public int vipPrice;

    /**
     * skuID
     */
    @SerializedName("skuID")
    public int skuID;


    @Override
    public void process(ArchiveReader unarchiver) throws ArchiveException {
        // Keys may arrive in any order, a later duplicate overwrites an earlier one, and an absent
        // key leaves its field at 0 or null. The loop ends on the first key that is zero or
        // negative.
        for (int key = unarchiver.nextMemberHash(); key > 0; key = unarchiver.nextMemberHash()) {
            switch (key) {
                case 62590: {
                    this.skuID = unarchiver.readInt();
                    break;
                }
                case 46870: {
                    this.price = unarchiver.readInt();
                    break;
                }
                case 466: {
                    this.times = unarchiver.readInt();
                    break;
                }
                case 26988: {
                    this.skuType = unarchiver.readInt();
                    break;
                }
                case 21968: {
                    this.skuName = unarchiver.readString();
                    break;
                }
                case 54488: {
                    this.vipPrice = unarchiver.readInt();
                    break;
                }
                default: {
                    // skipAny consumes the value of an unknown key, so the next nextMemberHash
                    // call reads a key rather than part of that value.
                    unarchiver.skipAny();
                    break;
                }
            }
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value follows its field key; -1 ends the record.
        dest.writeInt(54488);
        // Fields are written in a different order from the constructor's switch. That is allowed
        // because each value is preceded by its own key.
        dest.writeInt(this.vipPrice);
        dest.writeInt(46870);
        dest.writeInt(this.price);
        dest.writeInt(21968);
        dest.writeString(this.skuName);
        dest.writeInt(466);
        dest.writeInt(this.times);
        dest.writeInt(26988);
        dest.writeInt(this.skuType);
        dest.writeInt(62590);
        dest.writeInt(this.skuID);
        // The -1 terminator is what stops the constructor's loop, so it must stay last.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Constructor.
     */
    public SaasPadOrderPrequeryCardTimesVO() {
    }

    /**
     * Constructor.
     */
    private SaasPadOrderPrequeryCardTimesVO(Parcel in) {
        int key = 0;
        // With no default branch here, each key written by writeToParcel needs a case, or its
        // value would be read as the next key.
        while ((key = in.readInt()) != -1) {
            switch (key) {
                case 62590: {
                    this.skuID = in.readInt();
                    break;
                }
                case 46870: {
                    this.price = in.readInt();
                    break;
                }
                case 466: {
                    this.times = in.readInt();
                    break;
                }
                case 26988: {
                    this.skuType = in.readInt();
                    break;
                }
                case 21968: {
                    this.skuName = in.readString();
                    break;
                }
                case 54488: {
                    this.vipPrice = in.readInt();
                    break;
                }
            }
        }
    }

    /**
     * Convert array type to DPObject.
     */
    public static DPObject[] toDPObjectArray(SaasPadOrderPrequeryCardTimesVO[] array) {
        DPObject[] result;
        // Null or empty input returns null rather than an empty array. Null entries are kept as
        // null at their index, so a two-element array whose second entry is null gives one
        // DPObject followed by null.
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
        // Int fields are always put, so an unset price or vipPrice appears as 0 in the DPObject.
        return new DPObject("SaasPadOrderPrequeryCardTimesVO").edit().putInt("vipPrice", this.vipPrice).putInt("price", this.price).putString("skuName", this.skuName).putInt("times", this.times).putInt("skuType", this.skuType).putInt("skuID", this.skuID).generate();
    }

    /**
     * Convert type to JSON string.
     */
    public String toJson() {
        Gson gson = new Gson();
        // Serializes under the @SerializedName names, which here equal the field names. Gson omits
        // the static creators and, by default, a null skuName.
        return gson.toJson(this);
    }
}
