/*
 * Holds one coupon: its type, name, amount, threshold amount, discount, receive id, usable period
 * and promo type. process fills an empty instance from DPOBJECT_CREATOR out of a keyed archive.
 * writeToParcel and the private constructor carry it across an Android Parcel as key/value pairs
 * ending in -1, and toDPObject and toJson export it by field name. The numeric key and the value
 * type of each field must agree across process, writeToParcel and the Parcel constructor.
 * couponReceiveID is a long and discount a double, while the other fields are ints or Strings.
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

public class SaasPadOrderPrequeryCouponVO implements Parcelable, ArchiveCallback {
    /**
     * DPObject creator.
     */
    public static final ElementProvider<SaasPadOrderPrequeryCouponVO> DPOBJECT_CREATOR = new ElementProvider<SaasPadOrderPrequeryCouponVO>() {
        @Override
        public SaasPadOrderPrequeryCouponVO getItem(int index) {
            return createItem(index);
        }

        @Override
        public SaasPadOrderPrequeryCouponVO[] createArray(int count) {
            return createItemArray(count);
        }

        public SaasPadOrderPrequeryCouponVO[] createItemArray(int count) {
            return new SaasPadOrderPrequeryCouponVO[count];
        }

        public SaasPadOrderPrequeryCouponVO createItem(int index) {
            // Creates a new, empty coupon only for index 0xd1ac; any other index yields null.
            return index == 0xd1ac ? new SaasPadOrderPrequeryCouponVO() : null;
        }

    };

    /**
     * Creator.
     */
    public static final Creator<SaasPadOrderPrequeryCouponVO> CREATOR = new Creator<SaasPadOrderPrequeryCouponVO>() {
        @Override
        public SaasPadOrderPrequeryCouponVO[] newArray(int size) {
            return createItemArray(size);
        }

        public SaasPadOrderPrequeryCouponVO createItem(Parcel in) {
            return new SaasPadOrderPrequeryCouponVO(in);
        }

        @Override
        public SaasPadOrderPrequeryCouponVO createFromParcel(Parcel in) {
            // Consumes exactly one record from the Parcel, up to and including its -1.
            return createItem(in);
        }

        public SaasPadOrderPrequeryCouponVO[] createItemArray(int count) {
            return new SaasPadOrderPrequeryCouponVO[count];
        }
    };

    /**
     * 类型
     */
    @SerializedName("type")
    public int type;

    /**
     * 满足金额
     */
    @SerializedName("reachAmount")
    public int reachAmount;

    /**
     * 折扣
     */
    @SerializedName("discount")
    public double discount;

    /**
     * 描述
     */
    @SerializedName("name")
    public String name;

    /**
     * 优惠券数额
     */
    @SerializedName("amount")
    public int amount;

    /**
     * 优惠券领取ID
     */
    @SerializedName("couponReceiveID")
    public long couponReceiveID;

    /**
     * 可用周期
     */
    @SerializedName("availablePeriod")
    public String availablePeriod;

    /**
     * 平台类型
     */
    @SerializedName("promoType")
    public int promoType;


    @Override
    public void process(ArchiveReader unarchiver) throws ArchiveException {
        // Reading stops at the first key that is not positive. Fields that are not present keep 0,
        // 0.0 or null, and when a key repeats, the last value wins.
        for (int key = unarchiver.nextMemberHash(); key > 0; key = unarchiver.nextMemberHash()) {
            switch (key) {
                case 36620: {
                    this.type = unarchiver.readInt();
                    break;
                }
                case 2257: {
                    this.reachAmount = unarchiver.readInt();
                    break;
                }
                case 31416: {
                    this.name = unarchiver.readString();
                    break;
                }
                case 25865: {
                    // Key 25865 also carries discount as a double in the client card model.
                    this.discount = unarchiver.readDouble();
                    break;
                }
                case 64482: {
                    this.amount = unarchiver.readInt();
                    break;
                }
                case 58260: {
                    this.availablePeriod = unarchiver.readString();
                    break;
                }
                case 22466: {
                    // couponReceiveID needs readLong here and readLong/writeLong on the Parcel
                    // side. A four-byte read would misplace every member that follows.
                    this.couponReceiveID = unarchiver.readLong();
                    break;
                }
                case 31911: {
                    this.promoType = unarchiver.readInt();
                    break;
                }
                default: {
                    // The value of an unrecognised key is skipped, so later keys are still read at
                    // the right position.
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
        // Pairs are written in an order unrelated to the reader's switch; the keys make the order
        // irrelevant.
        dest.writeInt(this.promoType);
        dest.writeInt(58260);
        // Null strings such as availablePeriod or name are written as null and read back as null.
        dest.writeString(this.availablePeriod);
        dest.writeInt(2257);
        dest.writeInt(this.reachAmount);
        dest.writeInt(25865);
        dest.writeDouble(this.discount);
        dest.writeInt(64482);
        dest.writeInt(this.amount);
        dest.writeInt(36620);
        dest.writeInt(this.type);
        dest.writeInt(31416);
        dest.writeString(this.name);
        dest.writeInt(22466);
        dest.writeLong(this.couponReceiveID);
        // Ends the record, and the constructor's loop stops only on this value.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Constructor.
     */
    public SaasPadOrderPrequeryCouponVO() {
    }

    /**
     * Constructor.
     */
    private SaasPadOrderPrequeryCouponVO(Parcel in) {
        int key = 0;
        // There is no default branch, so the cases here must cover every key that writeToParcel
        // writes.
        while ((key = in.readInt()) != -1) {
            switch (key) {
                case 36620: {
                    this.type = in.readInt();
                    break;
                }
                case 2257: {
                    this.reachAmount = in.readInt();
                    break;
                }
                case 31416: {
                    this.name = in.readString();
                    break;
                }
                case 25865: {
                    this.discount = in.readDouble();
                    break;
                }
                case 64482: {
                    this.amount = in.readInt();
                    break;
                }
                case 58260: {
                    this.availablePeriod = in.readString();
                    break;
                }
                case 22466: {
                    this.couponReceiveID = in.readLong();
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
    public static DPObject[] toDPObjectArray(SaasPadOrderPrequeryCouponVO[] array) {
        DPObject[] result;
        // Null or zero-length input returns null. Each null element maps to a null at the same
        // index, so [x, null] gives a two-slot array whose second slot is null.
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
        // The ints, the double and the long are put unconditionally, so zero values are stored
        // rather than omitted. Strings are passed as they are.
        return new DPObject("SaasPadOrderPrequeryCouponVO").edit().putInt("promoType", this.promoType).putString("availablePeriod", this.availablePeriod).putInt("reachAmount", this.reachAmount).putDouble("discount", this.discount).putInt("amount", this.amount).putInt("type", this.type).putString("name", this.name).putLong("couponReceiveID", this.couponReceiveID).generate();
    }

    /**
     * Convert type to JSON string.
     */
    public String toJson() {
        Gson gson = new Gson();
        // Builds a new Gson on each call, which serializes by @SerializedName and omits null
        // strings and the static creator fields.
        return gson.toJson(this);
    }
}
