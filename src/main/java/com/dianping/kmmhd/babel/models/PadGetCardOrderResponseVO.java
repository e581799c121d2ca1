/*
 * Holds one card order's detail as public fields and converts it between four forms: an archive
 * stream read by process, an Android Parcel written by writeToParcel and read back by the private
 * Parcel constructor, a DPObject built by toDPObject, and JSON produced by Gson using the
 * SerializedName keys. The archive and Parcel paths share one integer tag per field. A tag added
 * or renumbered must therefore change in process, the Parcel constructor and writeToParcel
 * together. Objects start from the no-argument constructor with every field at its Java default,
 * and a field missing from the input keeps that default. The nested cardTimes value is converted
 * through PadCardTimeDTO's own hooks in the archive, Parcel and DPObject forms.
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
 * 卡订单详情
 */
public class PadGetCardOrderResponseVO implements Parcelable , ArchiveCallback {
    /**
     * Element factory for this type. getItem builds a fresh empty instance only when the index is
     * 64873, and createArray returns a typed array whose slots are all null.
     */
    public static final ElementProvider<PadGetCardOrderResponseVO> DPO_CREATOR = new ElementProvider<PadGetCardOrderResponseVO>() {

        @Override
        public PadGetCardOrderResponseVO getItem(int index) {
            switch (index) {
                case 64873: return new PadGetCardOrderResponseVO();
            }

            // Any other index, including zero or a negative one, lands here, so callers of getItem
            // must handle a null result.
            return null;
        }

        @Override
        public PadGetCardOrderResponseVO[] createArray(int size) {
            return new PadGetCardOrderResponseVO[size];
        }
    };

    /**
     * Android Parcelable creator. createFromParcel hands the Parcel to the private constructor,
     * which expects the tag/value pairs and the trailing -1 that writeToParcel emits.
     */
    public static final Parcelable.Creator<PadGetCardOrderResponseVO> CREATOR = new Parcelable.Creator<PadGetCardOrderResponseVO>() {

        @Override
        public PadGetCardOrderResponseVO createFromParcel(Parcel in) {
            return new PadGetCardOrderResponseVO(in);
        }

        @Override
        public PadGetCardOrderResponseVO[] newArray(int size) {
            return new PadGetCardOrderResponseVO[size];
        }
    };

    /**
     * 是否 关联卡卷扩展
     */
    @SerializedName("isRelaCardCodeAppoint")
    public long isRelaCardCodeAppoint;

    /**
     * 订单业务类型
     */
    @SerializedName("orderBizType")
    public long orderBizType;

    /**
     * 卡支付金额
     */
    @SerializedName("cardPayAmount")
    public long cardPayAmount;

    /**
     * 不限量卷用金额
     */
    @SerializedName("universalPayAmount")
    public long universalPayAmount;

    /**
     * 赠送次数
     */
    @SerializedName("isExtraTimes")
    public int isExtraTimes;

    /**
     * 不限量卡号
     */
    @SerializedName("universal")
    public int universal;

    /**
     * 退款时间
     */
    @SerializedName("refundTime")
    public long refundTime;

    /**
     * 是否退款
     */
    @SerializedName("isRefund")
    public int isRefund;

    /**
     * 平台来源
     */
    @SerializedName("platform")
    public int platform;

    /**
     * 赠送金额
     */
    @SerializedName("freeAmount")
    public long freeAmount;

    /**
     *  关联消费订单 编码
     */
    @SerializedName("linkOrderId")
    public long linkOrderId;

    /**
     *  订单来源
     */
    @SerializedName("orderSource")
    public int orderSource;

    /**
     *  来源
     */
    @SerializedName("source")
    public int source;

    /**
     *  性别
     */
    @SerializedName("sex")
    public int sex;

    /**
     *  支付成功时间
     */
    @SerializedName("paySuccessTime")
    public long paySuccessTime;

    /**
     * Read with readString under tag 47866 and written with writeString, so it stays null when the
     * tag never appears.
     */
    @SerializedName("orderCode")
    public String orderCode;

    /**
     * 门店名称集合
     */
    @SerializedName("shopNames")
    public String shopNames;

    /**
     *  关联卡劵
     */
    @SerializedName("relaCardCode")
    public String relaCardCode;

    /**
     *  是否有赠送次数
     */
    @SerializedName("hasTimes")
    public int hasTimes;

    /**
     *  储值卡支付金额
     */
    @SerializedName("storedValuePayAmount")
    public long storedValuePayAmount;

    /**
     *  有效开始时间
     */
    @SerializedName("effectiveStartDate")
    public long effectiveStartDate;

    /**
     *  有效类型
     */
    @SerializedName("expirationType")
    public long expirationType;

    /**
     * 卡的原价
     */
    @SerializedName("cardPrice")
    public long cardPrice;

    /**
     * 会员卡名称
     */
    @SerializedName("cardName")
    public String cardName;


    /**
     * 服务员名称
     */
    @SerializedName("servicePersonName")
    public String servicePersonName;

    /**
     * 卡的折扣
     */
    @SerializedName("discount")
    public double discount;

    /**
     * 返现率
     */
    @SerializedName("returnEveryTrade")
    public double returnEveryTrade;

    /**
     * 消费的积分
     */
    @SerializedName("points")
    public long points;

    /**
     * Read with readLong under tag 58839 and put into the DPObject with putLong, so it is 0 when
     * the tag is absent.
     */
    @SerializedName("storedValue")
    public long storedValue;

    /**
     * 会员卡号/手机号
     */
    @SerializedName("cardCode")
    public String cardCode;

    /**
     * 卡类型
     */
    @SerializedName("cardTypes")
    public int cardTypes;

    /**
     * 会员名称
     */
    @SerializedName("clientNames")
    public String clientNames;

    /**
     * 次卡次数
     */
    @SerializedName("cardTimes")
    public PadCardTimeDTO cardTimes;

    /**
     * 手机号
     */
    @SerializedName("mobilephone")
    public String mobilephone;

    /**
     * 次数变更类型
     */
    @SerializedName("changeTimesType")
    public int changeTimesType;

    /**
     * 金额变更类型
     */
    @SerializedName("changeAmountType")
    public int changeAmountType;

    /**
     * 转卡ID
     */
    @SerializedName("toCardId")
    public int toCardId;

    /**
     * 订单类别
     */
    @SerializedName("orderType")
    public int orderType;

    /**
     * 支付类型
     */
    @SerializedName("payType")
    public int payType;

    /**
     * 备注
     */
    @SerializedName("remark")
    public String remark;

    /**
     * 服务员ID
     */
    @SerializedName("servicePersonId")
    public int servicePersonId;

    /**
     * 销售员ID
     */
    @SerializedName("salesPersonId")
    public int salesPersonId;
    /**
     * 订单状态
     */
    @SerializedName("orderStatus")
    public int orderStatus;

    /**
     * 会员卡id
     */
    @SerializedName("clientCardId")
    public int clientCardId;

    /**
     * 支付实付金额
     */
    @SerializedName("actualPayAmount")
    public long actualPayAmount;

    /**
     * 订单支付总价
     */
    @SerializedName("payAmount")
    public long payAmount;

    /**
     * 客户ID
     */
    @SerializedName("clientId")
    public int clientId;

    /**
     * 卡ID
     */
    @SerializedName("cardId")
    public int cardId;

    /**
     * 门店ID
     */
    @SerializedName("shopID")
    public int shopID;

    /**
     * 订单ID
     */
    @SerializedName("orderId")
    public int orderId;

    /**
     * Pulls member keys until nextMemberHash gives zero or less, and stores each known key's value
     * into its field with the reader call for that field's type (readLong, readInt, readString,
     * readDouble or readObject). A key that never appears leaves its field unchanged. A key that
     * appears twice ends with the later value.
     */
    @Override
    public void process(ArchiveReader r) throws ArchiveException {
        while (true) {
            int what = r.nextMemberHash();
            // A positive value is a member key, and zero or a negative value ends this object.
            if (what <= 0) break;

            switch (what) {
                case 35000: this.isRelaCardCodeAppoint=r.readLong(); break;
                case 46212: this.orderBizType=r.readLong(); break;
                case 60632: this.cardPayAmount=r.readLong(); break;
                case 3461: this.universalPayAmount=r.readLong(); break;
                case 9406: this.isExtraTimes=r.readInt(); break;
                case 6621: this.universal=r.readInt(); break;
                case 45158: this.refundTime=r.readLong(); break;
                case 8502: this.isRefund=r.readInt(); break;
                case 1998: this.platform=r.readInt(); break;
                case 31331: this.freeAmount=r.readLong(); break;
                case 61898: this.linkOrderId=r.readLong(); break;
                case 51682: this.orderSource=r.readInt(); break;
                case 41611: this.source=r.readInt(); break;
                case 48231: this.sex=r.readInt(); break;
                case 8413: this.paySuccessTime=r.readLong(); break;
                case 47866: this.orderCode=r.readString(); break;
                case 62545: this.shopNames=r.readString(); break;
                case 34737: this.relaCardCode=r.readString(); break;
                case 4873: this.hasTimes=r.readInt(); break;
                case 20863: this.storedValuePayAmount=r.readLong(); break;
                case 39576: this.effectiveStartDate=r.readLong(); break;
                case 34467: this.expirationType=r.readLong(); break;
                case 16521: this.cardPrice=r.readLong(); break;
                case 40644: this.cardName=r.readString(); break;
                case 55724: this.servicePersonName=r.readString(); break;
                case 25865: this.discount=r.readDouble(); break;
                case 37139: this.returnEveryTrade=r.readDouble(); break;
                case 39311: this.points=r.readLong(); break;
                case 58839: this.storedValue=r.readLong(); break;
                case 27239: this.cardCode=r.readString(); break;
                case 42885: this.cardTypes=r.readInt(); break;
                case 28304: this.clientNames=r.readString(); break;
                // The nested order-times object is built through PadCardTimeDTO.ARRAY_CREATOR, so
                // how its members are read is decided in that class.
                case 63187: this.cardTimes=r.readObject(PadCardTimeDTO.ARRAY_CREATOR); break;
                case 28823: this.mobilephone=r.readString(); break;
                case 55881: this.changeTimesType=r.readInt(); break;
                case 48632: this.changeAmountType=r.readInt(); break;
                case 35610: this.toCardId=r.readInt(); break;
                case 56065: this.orderType=r.readInt(); break;
                case 61715: this.payType=r.readInt(); break;
                case 3018: this.remark=r.readString(); break;
                case 43745: this.servicePersonId=r.readInt(); break;
                case 64991: this.salesPersonId=r.readInt(); break;
                case 29129: this.orderStatus=r.readInt(); break;
                case 5556: this.clientCardId=r.readInt(); break;
                case 47347: this.actualPayAmount=r.readLong(); break;
                case 32531: this.payAmount=r.readLong(); break;
                case 99: this.clientId=r.readInt(); break;
                case 44599: this.cardId=r.readInt(); break;
                case 13499: this.shopID=r.readInt(); break;
                case 19717: this.orderId=r.readInt(); break;
                // For a key with no case, skipAny is called so its value is passed over and the
                // loop moves on to the next member instead of stopping.
                default: r.skipAny();
            }
        }
    }

    /**
     * Returns 0, which tells Android that no special objects such as file descriptors are among
     * the flattened contents.
     */
    @Override
    public int describeContents() {
        return 0;

    }

    /**
     * Leaves every number at 0 or 0.0 and every string and object at null. DPO_CREATOR uses it,
     * and process can then fill the object.
     */
    public PadGetCardOrderResponseVO() {
    }

    /**
     * Repeats "read an int tag, then read that tag's value" until the tag -1 comes up. The pairs
     * may come in any order, but each value must be read with the type writeToParcel wrote for it:
     * for example, tag 35000 is followed by a long and tag 9406 by an int.
     */
    private PadGetCardOrderResponseVO(Parcel in) {
        while (true) {
            switch (in.readInt()) {
                // -1 is the end marker that writeToParcel writes last, so returning here finishes
                // the object.
                case -1: return;
                case 35000: this.isRelaCardCodeAppoint=in.readLong(); break;
                case 46212: this.orderBizType=in.readLong(); break;
                case 60632: this.cardPayAmount=in.readLong(); break;
                case 3461: this.universalPayAmount=in.readLong(); break;
                case 9406: this.isExtraTimes=in.readInt(); break;
                case 6621: this.universal=in.readInt(); break;
                case 45158: this.refundTime=in.readLong(); break;
                case 8502: this.isRefund=in.readInt(); break;
                case 1998: this.platform=in.readInt(); break;
                case 31331: this.freeAmount=in.readLong(); break;
                case 61898: this.linkOrderId=in.readLong(); break;
                case 51682: this.orderSource=in.readInt(); break;
                case 41611: this.source=in.readInt(); break;
                case 48231: this.sex=in.readInt(); break;
                case 8413: this.paySuccessTime=in.readLong(); break;
                case 47866: this.orderCode=in.readString(); break;
                case 62545: this.shopNames=in.readString(); break;
                case 34737: this.relaCardCode=in.readString(); break;
                case 4873: this.hasTimes=in.readInt(); break;
                case 20863: this.storedValuePayAmount=in.readLong(); break;
                case 39576: this.effectiveStartDate=in.readLong(); break;
                case 34467: this.expirationType=in.readLong(); break;
                case 16521: this.cardPrice=in.readLong(); break;
                case 40644: this.cardName=in.readString(); break;
                case 55724: this.servicePersonName=in.readString(); break;
                case 25865: this.discount=in.readDouble(); break;
                case 37139: this.returnEveryTrade=in.readDouble(); break;
                case 39311: this.points=in.readLong(); break;
                case 58839: this.storedValue=in.readLong(); break;
                case 27239: this.cardCode=in.readString(); break;
                case 42885: this.cardTypes=in.readInt(); break;
                case 28304: this.clientNames=in.readString(); break;
                // Restores the nested times object with readParcelable and a SingleClassLoader for
                // PadCardTimeDTO, pairing with the writeParcelable call in writeToParcel.
                case 63187: this.cardTimes=in.readParcelable(new SingleClassLoader(PadCardTimeDTO.class)); break;
                case 28823: this.mobilephone=in.readString(); break;
                case 55881: this.changeTimesType=in.readInt(); break;
                case 48632: this.changeAmountType=in.readInt(); break;
                case 35610: this.toCardId=in.readInt(); break;
                case 56065: this.orderType=in.readInt(); break;
                case 61715: this.payType=in.readInt(); break;
                case 3018: this.remark=in.readString(); break;
                case 43745: this.servicePersonId=in.readInt(); break;
                case 64991: this.salesPersonId=in.readInt(); break;
                case 29129: this.orderStatus=in.readInt(); break;
                case 5556: this.clientCardId=in.readInt(); break;
                case 47347: this.actualPayAmount=in.readLong(); break;
                case 32531: this.payAmount=in.readLong(); break;
                case 99: this.clientId=in.readInt(); break;
                case 44599: this.cardId=in.readInt(); break;
                case 13499: this.shopID=in.readInt(); break;
                case 19717: this.orderId=in.readInt(); break;
            }
        }
    }

    /**
     * Returns null, not an empty array, when the input is null or has length zero. Otherwise it
     * returns an array of the same length in which each non-null model is converted by toDPObject
     * and each null entry stays null; for example, {a, null, b} becomes {a', null, b'}.
     */
    public static DPObject[] toDPObjects(PadGetCardOrderResponseVO[] models) {
        DPObject[] array = null;
        if(models != null && models.length > 0) {
            array = new DPObject[models.length];
            int N = models.length;

            for(int i = 0; i < N; ++i) {
                if(models[i] != null) {
                    array[i] = models[i].toDPObject();
                } else {
                    array[i] = null;
                }
            }
        }

        return array;
    }

    /**
     * Builds a DPObject named PadGetCardOrderResponseVO and puts every field under its Java field
     * name, using the put method that matches the field's type. cardTimes is converted with its
     * own toDPObject and put as null when it is null, so no method is called on a null reference.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("PadGetCardOrderResponseVO")
                .edit()
                .putLong("isRelaCardCodeAppoint", this.isRelaCardCodeAppoint)
                .putLong("orderBizType", this.orderBizType)
                .putLong("cardPayAmount", this.cardPayAmount)
                .putLong("universalPayAmount", this.universalPayAmount)
                .putInt("isExtraTimes", this.isExtraTimes)
                .putInt("universal", this.universal)
                .putLong("refundTime", this.refundTime)
                .putInt("isRefund", this.isRefund)
                .putInt("platform", this.platform)
                .putLong("freeAmount", this.freeAmount)
                .putLong("linkOrderId", this.linkOrderId)
                .putInt("orderSource", this.orderSource)
                .putInt("source", this.source)
                .putInt("sex", this.sex)
                .putLong("paySuccessTime", this.paySuccessTime)
                .putString("orderCode", this.orderCode)
                .putString("shopNames", this.shopNames)
                .putString("relaCardCode", this.relaCardCode)
                .putInt("hasTimes", this.hasTimes)
                .putLong("storedValuePayAmount", this.storedValuePayAmount)
                .putLong("effectiveStartDate", this.effectiveStartDate)
                .putLong("expirationType", this.expirationType)
                .putLong("cardPrice", this.cardPrice)
                .putString("cardName", this.cardName)
                .putString("servicePersonName", this.servicePersonName)
                .putDouble("discount", this.discount)
                .putDouble("returnEveryTrade", this.returnEveryTrade)
                .putLong("points", this.points)
                .putLong("storedValue", this.storedValue)
                .putString("cardCode", this.cardCode)
                .putInt("cardTypes", this.cardTypes)
                .putString("clientNames", this.clientNames)
                .putObject("cardTimes", this.cardTimes == null?null:this.cardTimes.toDPObject())
                .putString("mobilephone", this.mobilephone)
                .putInt("changeTimesType", this.changeTimesType)
                .putInt("changeAmountType", this.changeAmountType)
                .putInt("toCardId", this.toCardId)
                .putInt("orderType", this.orderType)
                .putInt("payType", this.payType)
                .putString("remark", this.remark)
                .putInt("servicePersonId", this.servicePersonId)
                .putInt("salesPersonId", this.salesPersonId)
                .putInt("orderStatus", this.orderStatus)
                .putInt("clientCardId", this.clientCardId)
                .putLong("actualPayAmount", this.actualPayAmount)
                .putLong("payAmount", this.payAmount)
                .putInt("clientId", this.clientId)
                .putInt("cardId", this.cardId)
                .putInt("shopID", this.shopID)
                .putInt("orderId", this.orderId);
        return builder.generate();
    }

    /**
     * Writes each field as an int tag followed by its value, in field order, and ends with -1. The
     * tags and value types here must stay identical to the cases in the Parcel constructor,
     * because that constructor picks the read type from the tag alone. flags is passed on only to
     * the nested cardTimes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(35000);
        dest.writeLong(this.isRelaCardCodeAppoint);
        dest.writeInt(46212);
        dest.writeLong(this.orderBizType);
        dest.writeInt(60632);
        dest.writeLong(this.cardPayAmount);
        dest.writeInt(3461);
        dest.writeLong(this.universalPayAmount);
        dest.writeInt(9406);
        dest.writeInt(this.isExtraTimes);
        dest.writeInt(6621);
        dest.writeInt(this.universal);
        dest.writeInt(45158);
        dest.writeLong(this.refundTime);
        dest.writeInt(8502);
        dest.writeInt(this.isRefund);
        dest.writeInt(1998);
        dest.writeInt(this.platform);
        dest.writeInt(31331);
        dest.writeLong(this.freeAmount);
        dest.writeInt(61898);
        dest.writeLong(this.linkOrderId);
        dest.writeInt(51682);
        dest.writeInt(this.orderSource);
        dest.writeInt(41611);
        dest.writeInt(this.source);
        dest.writeInt(48231);
        dest.writeInt(this.sex);
        dest.writeInt(8413);
        dest.writeLong(this.paySuccessTime);
        dest.writeInt(47866);
        dest.writeString(this.orderCode);
        dest.writeInt(62545);
        dest.writeString(this.shopNames);
        dest.writeInt(34737);
        dest.writeString(this.relaCardCode);
        dest.writeInt(4873);
        dest.writeInt(this.hasTimes);
        dest.writeInt(20863);
        dest.writeLong(this.storedValuePayAmount);
        dest.writeInt(39576);
        dest.writeLong(this.effectiveStartDate);
        dest.writeInt(34467);
        dest.writeLong(this.expirationType);
        dest.writeInt(16521);
        dest.writeLong(this.cardPrice);
        dest.writeInt(40644);
        dest.writeString(this.cardName);
        dest.writeInt(55724);
        dest.writeString(this.servicePersonName);
        dest.writeInt(25865);
        dest.writeDouble(this.discount);
        dest.writeInt(37139);
        dest.writeDouble(this.returnEveryTrade);
        dest.writeInt(39311);
        dest.writeLong(this.points);
        dest.writeInt(58839);
        dest.writeLong(this.storedValue);
        dest.writeInt(27239);
        dest.writeString(this.cardCode);
        dest.writeInt(42885);
        dest.writeInt(this.cardTypes);
        dest.writeInt(28304);
        dest.writeString(this.clientNames);
        dest.writeInt(63187);
        // cardTimes goes through writeParcelable so that the constructor's readParcelable can
        // rebuild it as a PadCardTimeDTO.
        dest.writeParcelable(this.cardTimes, flags);
        dest.writeInt(28823);
        dest.writeString(this.mobilephone);
        dest.writeInt(55881);
        dest.writeInt(this.changeTimesType);
        dest.writeInt(48632);
        dest.writeInt(this.changeAmountType);
        dest.writeInt(35610);
        dest.writeInt(this.toCardId);
        dest.writeInt(56065);
        dest.writeInt(this.orderType);
        dest.writeInt(61715);
        dest.writeInt(this.payType);
        dest.writeInt(3018);
        dest.writeString(this.remark);
        dest.writeInt(43745);
        dest.writeInt(this.servicePersonId);
        dest.writeInt(64991);
        dest.writeInt(this.salesPersonId);
        dest.writeInt(29129);
        dest.writeInt(this.orderStatus);
        dest.writeInt(5556);
        dest.writeInt(this.clientCardId);
        dest.writeInt(47347);
        dest.writeLong(this.actualPayAmount);
        dest.writeInt(32531);
        dest.writeLong(this.payAmount);
        dest.writeInt(99);
        dest.writeInt(this.clientId);
        dest.writeInt(44599);
        dest.writeInt(this.cardId);
        dest.writeInt(13499);
        dest.writeInt(this.shopID);
        dest.writeInt(19717);
        dest.writeInt(this.orderId);
        // End marker: the Parcel constructor returns as soon as it reads -1 as a tag, so no field
        // may use -1 as its tag.
        dest.writeInt(-1);
    }

    /**
     * Serializes with a new Gson on each call, naming keys by SerializedName, which here match the
     * field names. Under Gson's default settings, null string and object fields are left out of
     * the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
