/*
 * Holds one order line's seller, SKU, price, quantity, artist and promo data and moves it between
 * representations. An archive reader gets an empty instance from DPOBJECT_CREATOR, and process
 * then fills it. Android rebuilds an instance through CREATOR and the private constructor, which
 * reads back exactly what writeToParcel wrote. toDPObject and toJson go the other way and name
 * each value by its field name. At each step the artist and promo arrays are handed to those
 * types' own creators and converters, so their formats must stay in step with this one.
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

/**
 * Order line model kept in three forms: the keyed archive stream read by process, a
 * keyed Android Parcel, and a DPObject or JSON keyed by field name. A new field has to be added to
 * all of them, with the same numeric key in the archive reader, the Parcel writer and the Parcel
 * constructor.
 */
public class SaasPadOrderItemVO implements Parcelable, ArchiveCallback {
    /**
     * DPObject creator.
     */
    public static final ElementProvider<SaasPadOrderItemVO> DPOBJECT_CREATOR = new ElementProvider<SaasPadOrderItemVO>() {
        @Override
        public SaasPadOrderItemVO getItem(int index) {
            // Delegates to createItem, so only the one index that createItem accepts produces an
            // object.
            return createItem(index);
        }

        @Override
        public SaasPadOrderItemVO[] createArray(int count) {
            // Returns an array of count slots, every one starting as null.
            return createItemArray(count);
        }

        public SaasPadOrderItemVO[] createItemArray(int count) {
            return new SaasPadOrderItemVO[count];
        }

        public SaasPadOrderItemVO createItem(int index) {
            // Returns a fresh, empty instance only when the index equals 0x89fb, and null for any
            // other index. Its fields stay at 0 or null until process sets them.
            return index == 0x89fb ? new SaasPadOrderItemVO() : null;
        }

    };

    /**
     * Creator.
     */
    public static final Creator<SaasPadOrderItemVO> CREATOR = new Creator<SaasPadOrderItemVO>() {
        @Override
        public SaasPadOrderItemVO[] newArray(int size) {
            // newArray and createItemArray both return an array of size null slots, as
            // Parcelable.Creator requires.
            return createItemArray(size);
        }

        public SaasPadOrderItemVO createItem(Parcel in) {
            return new SaasPadOrderItemVO(in);
        }

        @Override
        public SaasPadOrderItemVO createFromParcel(Parcel in) {
            // Goes through createItem to the private constructor. The constructor consumes this
            // record's key/value pairs up to and including the -1 terminator, which leaves the
            // Parcel positioned at whatever follows this record.
            return createItem(in);
        }

        public SaasPadOrderItemVO[] createItemArray(int count) {
            return new SaasPadOrderItemVO[count];
        }
    };

    /**
     * 服务的指定人员
     */
    @SerializedName("assistantArtists")
    public SaasPadOrderArtistVO[] assistantArtists;

    /**
     * 已指定的人员
     */
    @SerializedName("artists")
    public SaasPadOrderArtistVO[] artists;

    /**
     * 订单使用的促销活动
     */
    @SerializedName("promos")
    public SaasPadOrderPromoVO[] promos;

    /**
     * 店铺名称
     */
    @SerializedName("sellerName")
    public String sellerName;

    /**
     * 店铺ID
     */
    @SerializedName("sellerID")
    public int sellerID;

    /**
     * 商品编码
     */
    @SerializedName("skuCode")
    public String skuCode;

    /**
     * sku 分类
     */
    @SerializedName("skuCategory")
    public int skuCategory;

    /**
     * 总售价
     */
    @SerializedName("totalAmount")
    public int totalAmount;

    /**
     * 单价
     */
    @SerializedName("unitValue")
    public int unitValue;

    /**
     * 数量
     */
    @SerializedName("quantity")
    public int quantity;

    /**
     * skuName
     */
    @SerializedName("skuName")
    public String skuName;

    /**
     * sku 类型
     */
    @SerializedName("skuType")
    public int skuType;

    /**
     * 商品ID
     */
    @SerializedName("skuID")
    public int skuID;

    /**
     * 订单商品ID
     */
    @SerializedName("orderSkuID")
    public long orderSkuID;


    @Override
    public void process(ArchiveReader unarchiver) throws ArchiveException {
        // Reads one member key at a time until nextMemberHash returns zero or less. Members may
        // arrive in any order, a key seen twice keeps its last value, and a field whose key never
        // appears keeps its default of 0 or null.
        for (int key = unarchiver.nextMemberHash(); key > 0; key = unarchiver.nextMemberHash()) {
            switch (key) {
                case 55267: {
                    this.quantity = unarchiver.readInt();
                    break;
                }
                case 16950: {
                    // Nested arrays are read with the element type's own provider. The same key
                    // and element type must be used in writeToParcel and in the Parcel
                    // constructor.
                    this.assistantArtists = unarchiver.readArray(SaasPadOrderArtistVO.DPOBJECT_CREATOR);
                    break;
                }
                case 56917: {
                    this.artists = unarchiver.readArray(SaasPadOrderArtistVO.DPOBJECT_CREATOR);
                    break;
                }
                case 26988: {
                    this.skuType = unarchiver.readInt();
                    break;
                }
                case 63775: {
                    this.unitValue = unarchiver.readInt();
                    break;
                }
                case 61474: {
                    // orderSkuID is the only long in this class. It must be read with readLong and
                    // written with writeLong on every path, because mixing int and long reads
                    // would shift every later value.
                    this.orderSkuID = unarchiver.readLong();
                    break;
                }
                case 62590: {
                    this.skuID = unarchiver.readInt();
                    break;
                }
                case 46761: {
                    this.skuCategory = unarchiver.readInt();
                    break;
                }
                case 40157: {
                    // Promos are decoded through SaasPadOrderPromoVO.DECODER rather than through a
                    // field named DPOBJECT_CREATOR.
                    this.promos = unarchiver.readArray(SaasPadOrderPromoVO.DECODER);
                    break;
                }
                case 8625: {
                    this.totalAmount = unarchiver.readInt();
                    break;
                }
                case 29768: {
                    this.sellerName = unarchiver.readString();
                    break;
                }
                case 13235: {
                    this.sellerID = unarchiver.readInt();
                    break;
                }
                case 34878: {
                    this.skuCode = unarchiver.readString();
                    break;
                }
                case 21968: {
                    this.skuName = unarchiver.readString();
                    break;
                }
                default: {
                    // Unknown keys must go through skipAny so the reader moves past their value.
                    // Otherwise the next nextMemberHash would start reading inside that value.
                    unarchiver.skipAny();
                    break;
                }
            }
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value follows its field key; -1 ends the record.
        dest.writeInt(16950);
        // writeTypedArray writes -1 in place of a length for a null array, and createTypedArray
        // turns that back into null. A null array and an empty array therefore survive the round
        // trip as different values.
        dest.writeTypedArray(this.assistantArtists, flags);
        dest.writeInt(56917);
        dest.writeTypedArray(this.artists, flags);
        dest.writeInt(40157);
        dest.writeTypedArray(this.promos, flags);
        dest.writeInt(29768);
        // writeString accepts null, and readString returns it as null.
        dest.writeString(this.sellerName);
        dest.writeInt(13235);
        dest.writeInt(this.sellerID);
        dest.writeInt(34878);
        dest.writeString(this.skuCode);
        dest.writeInt(46761);
        dest.writeInt(this.skuCategory);
        dest.writeInt(8625);
        dest.writeInt(this.totalAmount);
        dest.writeInt(63775);
        dest.writeInt(this.unitValue);
        dest.writeInt(55267);
        dest.writeInt(this.quantity);
        dest.writeInt(21968);
        dest.writeString(this.skuName);
        dest.writeInt(26988);
        dest.writeInt(this.skuType);
        dest.writeInt(62590);
        dest.writeInt(this.skuID);
        dest.writeInt(61474);
        dest.writeLong(this.orderSkuID);
        // Must stay the last write: the constructor loops until it reads -1 as a key, and without
        // it the loop would read past this record.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Constructor.
     */
    public SaasPadOrderItemVO() {
    }

    /**
     * Constructor.
     */
    private SaasPadOrderItemVO(Parcel in) {
        // Reads key/value pairs up to the -1 that writeToParcel puts last. The keys are the same
        // as those in process.
        int key = 0;
        // There is no default branch, so every key that writeToParcel writes needs a case here. A
        // key with no case would leave its value unread, and that value would then be taken as the
        // next key.
        while ((key = in.readInt()) != -1) {
            switch (key) {
                case 55267: {
                    this.quantity = in.readInt();
                    break;
                }
                case 16950: {
                    // Uses the artist type's Parcel CREATOR, not the DPOBJECT_CREATOR that process
                    // uses.
                    this.assistantArtists = in.createTypedArray(SaasPadOrderArtistVO.CREATOR);
                    break;
                }
                case 56917: {
                    this.artists = in.createTypedArray(SaasPadOrderArtistVO.CREATOR);
                    break;
                }
                case 26988: {
                    this.skuType = in.readInt();
                    break;
                }
                case 63775: {
                    this.unitValue = in.readInt();
                    break;
                }
                case 61474: {
                    this.orderSkuID = in.readLong();
                    break;
                }
                case 62590: {
                    this.skuID = in.readInt();
                    break;
                }
                case 46761: {
                    this.skuCategory = in.readInt();
                    break;
                }
                case 40157: {
                    this.promos = in.createTypedArray(SaasPadOrderPromoVO.CREATOR);
                    break;
                }
                case 8625: {
                    this.totalAmount = in.readInt();
                    break;
                }
                case 29768: {
                    this.sellerName = in.readString();
                    break;
                }
                case 13235: {
                    this.sellerID = in.readInt();
                    break;
                }
                case 34878: {
                    this.skuCode = in.readString();
                    break;
                }
                case 21968: {
                    this.skuName = in.readString();
                    break;
                }
            }
        }
    }

    /**
     * Convert array type to DPObject.
     */
    public static DPObject[] toDPObjectArray(SaasPadOrderItemVO[] array) {
        DPObject[] result;
        // A null or zero-length input gives null, not an empty array. Null elements stay null at
        // the same index: for example, [a, null, b] becomes [a converted, null, b converted].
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
        // Builds a DPObject named after the class and puts each field under the same name as its
        // @SerializedName. Nested arrays go through the artist and promo converters. Primitive
        // fields are always put, so a value of 0 cannot be told apart from one that was never set.
        return new DPObject("SaasPadOrderItemVO").edit().putArray("assistantArtists", SaasPadOrderArtistVO.toDPObjectArray(this.assistantArtists)).putArray("artists", SaasPadOrderArtistVO.toDPObjectArray(this.artists)).putArray("promos", SaasPadOrderPromoVO.toDPObjects(this.promos)).putString("sellerName", this.sellerName).putInt("sellerID", this.sellerID).putString("skuCode", this.skuCode).putInt("skuCategory", this.skuCategory).putInt("totalAmount", this.totalAmount).putInt("unitValue", this.unitValue).putInt("quantity", this.quantity).putString("skuName", this.skuName).putInt("skuType", this.skuType).putInt("skuID", this.skuID).putLong("orderSkuID", this.orderSkuID).generate();
    }

    /**
     * Convert type to JSON string.
     */
    public String toJson() {
        // Builds a new Gson on every call. Gson names each field by its @SerializedName, leaves
        // out static fields such as the two creators, and by default omits fields that are null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
