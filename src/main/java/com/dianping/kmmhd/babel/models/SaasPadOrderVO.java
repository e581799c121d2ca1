/*
 * Holds one order's data (status, amounts, member and room details, time strings) plus nested
 * arrays of payment details, promotions and product items, and converts it between four forms.
 * process fills an instance from archive data, and archiveCreator hands out empty instances for
 * type flag 53762. writeToParcel writes the fields to an Android Parcel, and the private
 * constructor reads them back through CREATOR. toDPObject builds a DPObject and toJson a Gson
 * string. The parcel tags are the same numbers that process matches against member hashes, so a
 * new field needs the same tag and value kind in process, writeToParcel and the Parcel
 * constructor.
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

public class SaasPadOrderVO implements Parcelable, ArchiveCallback {

    /**
     * Element factory of the kind passed to readArray in process. getItem builds an empty instance
     * only for flag 53762 and returns null for any other flag. createArray only sizes the result
     * array.
     */
    public static final ElementProvider<SaasPadOrderVO> archiveCreator = new ElementProvider<SaasPadOrderVO>() {
        @Override
        public SaasPadOrderVO[] createArray(int count) {
            return new SaasPadOrderVO[count];
        }

        @Override
        public SaasPadOrderVO getItem(int flag) {
            switch (flag) {
                case 53762: return new SaasPadOrderVO();
            }
            return null;
        }
    };

    /**
     * createFromParcel delegates to the private tag-reading constructor, so the Parcel must hold
     * exactly what writeToParcel wrote.
     */
    public static final Creator<SaasPadOrderVO> CREATOR = new Creator<SaasPadOrderVO>() {
        @Override
        public SaasPadOrderVO createFromParcel(Parcel source) {
            return new SaasPadOrderVO(source);
        }

        @Override
        public SaasPadOrderVO[] newArray(int size) {
            return new SaasPadOrderVO[size];
        }
    };

    // 订单状态
    @SerializedName("status")
    public int status;

    // 支付明细
    @SerializedName("payedlist")
    public SaasPadPayDetailVO[] payedList;

    // 使用的返利折扣
    @SerializedName("promos")
    public SaasPadOrderPromoVO[] promos;

    // 点单(创建订单)时间
    @SerializedName("createOrderTime")
    public String createOrderTime;

    // 总金额
    @SerializedName("totalAmount")
    public int totalAmount;

    // 会员卡号
    @SerializedName("membershipNO")
    public int membershipNo;

    // 手签单号
    @SerializedName("handwritingOrderNO")
    public String handwritingOrderNo;

    // 订单展示号
    @SerializedName("orderDisplayID")
    public String orderDisplayId;

    // 女士个数
    @SerializedName("femaleCount")
    public int femaleCount;

    // 产品明细
    @SerializedName("products")
    public SaasPadOrderItemVO[] products;

    // 包厢名称
    @SerializedName("roomName")
    public String roomName;

    // 包厢id
    @SerializedName("roomID")
    public int roomId;

    // 订单业务形式
    @SerializedName("bizType")
    public int bizType;

    // 支付时间
    @SerializedName("payTime")
    public String payTime;

    // 会员手机号
    @SerializedName("mobileNO")
    public String mobileNo;

    // 顾客名称
    @SerializedName("customerName")
    public String customerName;

    // 门店id
    @SerializedName("shopID")
    public int shopId;

    // 订单号
    @SerializedName("orderID")
    public long orderId;


    public SaasPadOrderVO() {
    }


    /**
     * Reads one member per loop until nextMemberHash returns zero or less. Each known hash is
     * assigned to its field. A field whose hash never appears keeps its current value, which is 0
     * or null on a new instance.
     */
    @Override
    public void process(ArchiveReader reader)
            throws ArchiveException {
        int flag;
        while (true) {
            flag = reader.nextMemberHash();
            if (flag <= 0) {
                return;
            }
            switch (flag) {
                default:
                    // skipAny moves the reader past the unknown member's value, so the next
                    // nextMemberHash starts at the following member instead of inside this value.
                    reader.skipAny();
                    continue;

                case 31278:
                    this.customerName = reader.readString();
                    continue;

                case 40157:
                    // Each nested array is decoded with its element class's own factory, and the
                    // factory name differs per class: DECODER here, DPOBJECT_CREATOR for products
                    // and archiveCreator for payedList.
                    this.promos = reader.readArray(SaasPadOrderPromoVO.DECODER);
                    continue;

                case 8625:
                    this.totalAmount = reader.readInt();
                    continue;

                case 51151:
                    this.femaleCount = reader.readInt();
                    continue;

                case 5455:
                    this.products = reader.readArray(SaasPadOrderItemVO.DPOBJECT_CREATOR);
                    continue;

                case 17603:
                    this.bizType = reader.readInt();
                    continue;

                case 30702:
                    this.roomId = reader.readInt();
                    continue;

                case 1343:
                    this.status = reader.readInt();
                    continue;

                case 19685:
                    // orderId is the only long field. It is read with readLong here, paired with
                    // writeLong/readLong in the Parcel form and with putLong in the DPObject.
                    this.orderId = reader.readLong();
                    continue;

                case 58138:
                    this.handwritingOrderNo = reader.readString();
                    continue;

                case 13499:
                    this.shopId = reader.readInt();
                    continue;

                case 32686:
                    this.roomName = reader.readString();
                    continue;

                case 12933:
                    this.payTime = reader.readString();
                    continue;

                case 16587:
                    this.createOrderTime = reader.readString();
                    continue;

                case 60109:
                    this.membershipNo = reader.readInt();
                    continue;

                case 11787:
                    this.mobileNo = reader.readString();
                    continue;

                case 56741:
                    this.orderDisplayId = reader.readString();
                    continue;

                case 1348:
                    this.payedList = reader.readArray(SaasPadPayDetailVO.archiveCreator);
                    continue;

            }
        }

    }

    // Each value is preceded by its tag; -1 ends the list.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The constructor finds each value by its tag, so this write order does not need to follow
        // its case order. Every tag must be followed by exactly the value kind that the matching
        // case reads, or every later read is shifted.
        out.writeInt(1348);
        // writeTypedArray accepts a null array by writing a length of -1, and createTypedArray
        // then yields null, so an unset array comes back as null rather than empty.
        out.writeTypedArray(this.payedList, flags);
        out.writeInt(40157);
        out.writeTypedArray(this.promos, flags);
        out.writeInt(16587);
        out.writeString(this.createOrderTime);
        out.writeInt(8625);
        out.writeInt(this.totalAmount);
        out.writeInt(60109);
        out.writeInt(this.membershipNo);
        out.writeInt(58138);
        out.writeString(this.handwritingOrderNo);
        out.writeInt(56741);
        out.writeString(this.orderDisplayId);
        out.writeInt(51151);
        out.writeInt(this.femaleCount);
        out.writeInt(5455);
        out.writeTypedArray(this.products, flags);
        out.writeInt(32686);
        out.writeString(this.roomName);
        out.writeInt(30702);
        out.writeInt(this.roomId);
        out.writeInt(17603);
        out.writeInt(this.bizType);
        out.writeInt(12933);
        out.writeString(this.payTime);
        out.writeInt(1343);
        out.writeInt(this.status);
        out.writeInt(11787);
        out.writeString(this.mobileNo);
        out.writeInt(31278);
        out.writeString(this.customerName);
        out.writeInt(13499);
        out.writeInt(this.shopId);
        out.writeInt(19685);
        out.writeLong(this.orderId);
        // The -1 terminator is what ends the constructor's loop. None of the field tags is -1, so
        // it cannot be mistaken for a field.
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor or other special object, so no content flags
        // are reported.
        return 0;
    }

    /**
     * Reads tag/value pairs until the -1 terminator. A field whose tag is absent keeps its default
     * of 0, 0L or null.
     */
    private SaasPadOrderVO(Parcel in) {
        while (true) {
            switch (in.readInt()) {
                default:
                    // An unlisted tag reads no value; the loop simply reads the next int as the
                    // next tag.
                    break;
                case -1:
                    return;

                case 31278:
                    this.customerName = in.readString();
                    break;

                case 40157:
                    this.promos = in.createTypedArray(SaasPadOrderPromoVO.CREATOR);
                    break;

                case 8625:
                    this.totalAmount = in.readInt();
                    break;

                case 51151:
                    this.femaleCount = in.readInt();
                    break;

                case 5455:
                    this.products = in.createTypedArray(SaasPadOrderItemVO.CREATOR);
                    break;

                case 17603:
                    this.bizType = in.readInt();
                    break;

                case 30702:
                    this.roomId = in.readInt();
                    break;

                case 1343:
                    this.status = in.readInt();
                    break;

                case 19685:
                    this.orderId = in.readLong();
                    break;

                case 58138:
                    this.handwritingOrderNo = in.readString();
                    break;

                case 13499:
                    this.shopId = in.readInt();
                    break;

                case 32686:
                    this.roomName = in.readString();
                    break;

                case 12933:
                    this.payTime = in.readString();
                    break;

                case 16587:
                    this.createOrderTime = in.readString();
                    break;

                case 60109:
                    this.membershipNo = in.readInt();
                    break;

                case 11787:
                    this.mobileNo = in.readString();
                    break;

                case 56741:
                    this.orderDisplayId = in.readString();
                    break;

                case 1348:
                    this.payedList = in.createTypedArray(SaasPadPayDetailVO.CREATOR);
                    break;

            }
        }

    }

    /**
     * Converts element by element and keeps positions, so {a, null, b} becomes {a.toDPObject(),
     * null, b.toDPObject()}. A null or zero-length input returns null, not an empty array.
     */
    public static DPObject[] toDPObjects(SaasPadOrderVO[] array) {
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
        // Keys are spelled exactly like the @SerializedName names (payedlist, membershipNO,
        // orderID and so on), so the DPObject and JSON forms use the same field names. Nested
        // arrays go through each element class's converter, which for products is toDPObjectArray.
        return new DPObject("SaasPadOrderVO").edit()
                .putArray("payedlist", SaasPadPayDetailVO.toDPObjects(this.payedList))
                .putArray("promos", SaasPadOrderPromoVO.toDPObjects(this.promos))
                .putString("createOrderTime", this.createOrderTime)
                .putInt("totalAmount", this.totalAmount)
                .putInt("membershipNO", this.membershipNo)
                .putString("handwritingOrderNO", this.handwritingOrderNo)
                .putString("orderDisplayID", this.orderDisplayId)
                .putInt("femaleCount", this.femaleCount)
                .putArray("products", SaasPadOrderItemVO.toDPObjectArray(this.products))
                .putString("roomName", this.roomName)
                .putInt("roomID", this.roomId)
                .putInt("bizType", this.bizType)
                .putString("payTime", this.payTime)
                .putInt("status", this.status)
                .putString("mobileNO", this.mobileNo)
                .putString("customerName", this.customerName)
                .putInt("shopID", this.shopId)
                .putLong("orderID", this.orderId)
                .generate();
    }

    public String toJson() {
        // Gson writes the instance fields under their @SerializedName names and, by its default
        // rules, leaves out the static archiveCreator and CREATOR. A new Gson is built on every
        // call.
        return new Gson().toJson(this);
    }
}
