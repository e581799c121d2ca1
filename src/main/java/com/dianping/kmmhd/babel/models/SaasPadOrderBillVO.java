/*
 * Holds the detail of one cashier order bill: scalar order data plus a store, a card and four
 * arrays of nested models for products, payments, summary pairs and amount lines. process fills it
 * from an archive stream and delegates each nested member to that type's provider. writeToParcel
 * and the private constructor round-trip it through a Parcel, with nested records written by their
 * own writeToParcel and rebuilt by their own creators. toDPObject rebuilds the same tree as nested
 * DPObjects. Each member's tag must agree across process, writeToParcel and the Parcel
 * constructor, and the nested classes must keep their own formats for the outer record to parse.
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
 * Saas中收银的订单详情页
 */
public class SaasPadOrderBillVO implements Parcelable, ArchiveCallback {

    /**
     * Returns a new instance only for id 49225, else null.
     */
    public static final ElementProvider<SaasPadOrderBillVO> FACTORY = new ElementProvider<SaasPadOrderBillVO>() {
        @Override
        public SaasPadOrderBillVO getItem(int id) {
            if (id == 49225) return new SaasPadOrderBillVO();

            else return null;
        }

        @Override
        public SaasPadOrderBillVO[] createArray(int length) {
            return new SaasPadOrderBillVO[length];
        }

    };
    public static final Parcelable.Creator<SaasPadOrderBillVO> CREATOR
            = new Parcelable.Creator<SaasPadOrderBillVO>() {
        @Override
        public SaasPadOrderBillVO createFromParcel(Parcel in) {
            return new SaasPadOrderBillVO(in);
        }

        @Override
        public SaasPadOrderBillVO[] newArray(int size) {
            return new SaasPadOrderBillVO[size];
        }
    };
    /**
     * 关联的订单id
     */
    @SerializedName("linkOrderId")
    public long linkOrderId;
    /**
     * 储值卡余额
     */
    @SerializedName("storedValue")
    public long storedValue;
    /**
     * 订单号
     */
    @SerializedName("orderDisplayID")
    public String orderDisplayID;
    /**
     * 商品信息结构体
     */
    @SerializedName("products")
    public SaasPadOrderBillItemVO products[];
    /**
     * 门店简单信息
     */
    @SerializedName("storeInfo")
    public SaasPadStoreItemVO storeInfo;
    /**
     * 订单类型
     */
    @SerializedName("orderType")
    public int orderType;
    /**
     * 支付列表
     */
    @SerializedName("payedlist")
    public SaasPadPayDetailVO payedList[];
    /**
     * 流水单信息
     */
    @SerializedName("orderSummaries")
    public SaasPadOrderBillKeyValueVO orderSummaries[];
    /**
     * 订单状态
     */
    @SerializedName("status")
    public int status;
    /**
     * 订单状态描述
     */
    @SerializedName("statusDesc")
    public String statusDesc;
    /**
     * 门店名称
     */
    @SerializedName("shopName")
    public String shopName;
    /**
     * 实付金额
     */
    @SerializedName("payAmount")
    public int payAmount;
    /**
     * 备注
     */
    @SerializedName("remark")
    public String remark;
    /**
     * 金额列表
     */
    @SerializedName("sumAmounts")
    public SaasPadOrderBillAmountVO sumAmounts[];
    /**
     * 签名图片链接
     */
    @SerializedName("signatureimageurl")
    public String signatureImageUrl;
    /**
     * 关联的卡
     */
    @SerializedName("cardInfo")
    public SaasPadOrderCardVO cardInfo;


    @Override
    public void process(ArchiveReader archive) throws ArchiveException {
        while (true) {
            int what = archive.nextMemberHash();
            // A non-positive hash ends the record; absent members stay 0 or null, including the
            // nested objects and arrays.
            if (what<=0){
                break;
            }
            switch (what) {
                case 7675:
                    // Each nested member is read in one call with its type's provider, so this
                    // loop resumes at the next member hash afterwards.
                    this.storeInfo = archive.readObject(SaasPadStoreItemVO.ARCHIVE_CREATOR);
                    break;
                // Tags 56741, 1343, 63331 and 32531 are the same values SaasPadOrderBaseInfoVO
                // uses for its members of the same names.
                case 56741:
                    this.orderDisplayID = archive.readString();
                    break;
                case 51253:
                    this.signatureImageUrl = archive.readString();
                    break;
                case 61898:
                    this.linkOrderId = archive.readLong();
                    break;
                case 58839:
                    this.storedValue = archive.readLong();
                    break;
                case 56065:
                    this.orderType = archive.readInt();
                    break;
                case 46243:
                    this.cardInfo = archive.readObject(SaasPadOrderCardVO.FACTORY);
                    break;
                case 1343:
                    this.status = archive.readInt();
                    break;
                case 63331:
                    this.statusDesc = archive.readString();
                    break;
                case 26770:
                    // Arrays are read with the element type's provider; the result replaces any
                    // earlier array rather than appending to it.
                    this.orderSummaries = archive.readArray(SaasPadOrderBillKeyValueVO.FACTORY);
                    break;
                case 3018:
                    this.remark = archive.readString();
                    break;
                case 46537:
                    this.shopName = archive.readString();
                    break;
                case 32531:
                    this.payAmount = archive.readInt();
                    break;
                case 5052:
                    this.sumAmounts = archive.readArray(SaasPadOrderBillAmountVO.FACTORY);
                    break;
                case 1348:
                    this.payedList = archive.readArray(SaasPadPayDetailVO.archiveCreator);
                    break;
                case 5455:
                    this.products = archive.readArray(SaasPadOrderBillItemVO.FACTORY);
                    break;
                default:
                    // Skipping unknown members keeps the stream aligned on the next hash.
                    archive.skipAny();
            }
        }
    }

    // Each field is written as a tag followed by its value; -1 ends the record.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(7675);
        // writeParcelable records the nested object's class before its contents, and
        // readParcelable in the constructor resolves that class; a null storeInfo is written as a
        // null marker and read back as null.
        out.writeParcelable(this.storeInfo, flags);
        out.writeInt(56741);
        out.writeString(this.orderDisplayID);
        out.writeInt(51253);
        out.writeString(this.signatureImageUrl);
        out.writeInt(61898);
        out.writeLong(this.linkOrderId);
        out.writeInt(58839);
        out.writeLong(this.storedValue);
        out.writeInt(56065);
        out.writeInt(this.orderType);
        out.writeInt(46243);
        out.writeParcelable(this.cardInfo, flags);
        out.writeInt(63331);
        out.writeString(this.statusDesc);
        out.writeInt(1343);
        out.writeInt(this.status);
        out.writeInt(26770);
        // writeTypedArray writes the length, then each element through its own writeToParcel,
        // including that element's own -1 terminator, which the element's CREATOR consumes; a null
        // array is written as length -1.
        out.writeTypedArray(this.orderSummaries, flags);
        out.writeInt(3018);
        out.writeString(this.remark);
        out.writeInt(46537);
        out.writeString(this.shopName);
        out.writeInt(32531);
        out.writeInt(this.payAmount);
        out.writeInt(5052);
        out.writeTypedArray(this.sumAmounts, flags);
        out.writeInt(1348);
        out.writeTypedArray(this.payedList, flags);
        out.writeInt(5455);
        out.writeTypedArray(this.products, flags);
        // This outer -1 comes after all nested terminators, so the constructor loop ends only
        // here.
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each case must read exactly the shape writeToParcel wrote for its tag: plain values by type,
     * nested objects with readParcelable, and arrays with createTypedArray and the element type's
     * CREATOR.
     */
    private SaasPadOrderBillVO(Parcel in) {
        while (true) {
            int what = in.readInt();
            if (what == -1)
                break;

            switch (what) {
                case 7675:
                    // readParcelable resolves the class named in the stream with the loader passed
                    // here.
                    this.storeInfo = in.readParcelable(new SingleClassLoader(SaasPadStoreItemVO.class));
                    break;
                case 56741:
                    this.orderDisplayID = in.readString();
                    break;
                case 51253:
                    this.signatureImageUrl = in.readString();
                    break;
                case 61898:
                    this.linkOrderId = in.readLong();
                    break;
                case 58839:
                    this.storedValue = in.readLong();
                    break;
                case 56065:
                    this.orderType = in.readInt();
                    break;
                case 46243:
                    this.cardInfo = in.readParcelable(new SingleClassLoader(SaasPadOrderCardVO.class));
                    break;
                case 63331:
                    this.statusDesc = in.readString();
                    break;
                case 1343:
                    this.status = in.readInt();
                    break;
                case 26770:
                    // createTypedArray returns null when the written length was -1, so a null
                    // array round-trips as null.
                    this.orderSummaries = in.createTypedArray(SaasPadOrderBillKeyValueVO.CREATOR);
                    break;
                case 3018:
                    this.remark = in.readString();
                    break;
                case 46537:
                    this.shopName = in.readString();
                    break;
                case 32531:
                    this.payAmount = in.readInt();
                    break;
                case 5052:
                    this.sumAmounts = in.createTypedArray(SaasPadOrderBillAmountVO.CREATOR);
                    break;
                case 1348:
                    this.payedList = in.createTypedArray(SaasPadPayDetailVO.CREATOR);
                    break;
                case 5455:
                    // Element order is preserved: element i here is the record written at position
                    // i.
                    this.products = in.createTypedArray(SaasPadOrderBillItemVO.CREATOR);
                    break;
            }
        }
    }

    /**
     * All members start at 0 or null; FACTORY calls this before process fills them.
     */
    public SaasPadOrderBillVO() {
    }

    /**
     * Null or empty input gives null; null entries keep their index.
     */
    public static DPObject[] toDPObjects(SaasPadOrderBillVO[] vos) {
        if (vos != null && vos.length > 0) {
            DPObject[] dps = new DPObject[vos.length];
            int i = 0, n = vos.length;
            for (; i < n; i++) {
                if (vos[i] != null) dps[i] = vos[i].toDPObject();
                else dps[i] = null;
            }
            return dps;
        }
        return null;
    }

    public DPObject toDPObject() {
        return new DPObject("SaasPadOrderBillVO")
                .edit()
                .putObject("storeInfo", this.storeInfo == null ? null : this.storeInfo.toDPObject())
                .putString("orderDisplayID", this.orderDisplayID)
                .putString("signatureimageurl", this.signatureImageUrl)
                .putLong("linkOrderId", this.linkOrderId)
                .putLong("storedValue", this.storedValue)
                .putInt("orderType", this.orderType)
                .putObject("cardInfo", this.cardInfo != null ? this.cardInfo.toDPObject() : null)
                .putString("statusDesc", this.statusDesc)
                .putInt("status", this.status)
                .putArray("orderSummaries", SaasPadOrderBillKeyValueVO.toDPObjects(this.orderSummaries))
                .putString("remark", this.remark)
                .putString("shopName", this.shopName)
                .putInt("payAmount", this.payAmount)
                .putArray("sumAmounts", SaasPadOrderBillAmountVO.toDPObjects(this.sumAmounts))
                .putArray("payedlist", SaasPadPayDetailVO.toDPObjects(this.payedList))
                .putArray("products", SaasPadOrderBillItemVO.toDPObjects(this.products))
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
