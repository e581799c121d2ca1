/*
 * Holds one membership card's detail and moves it between four forms: an archive stream read by
 * process, an Android Parcel written by writeToParcel and read back by the private Parcel
 * constructor through CREATOR, a DPObject built by toDPObject, and Gson JSON. The card type,
 * discount and time lists are delegated to their own classes' creators and converters in each
 * form. All fields are public and mutable. Each reader assigns only the fields whose keys it
 * meets, so a missing key leaves the Java default (null or 0).
 */
package com.dianping.kmmhd.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveCallback;
import com.dianping.archive.ElementProvider;
import com.dianping.archive.ArchiveReader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Card detail model read from two formats: the archive stream in process(ArchiveReader) and an Android Parcel. Both
 * formats tag every value with a positive int key. A field's key must be the same in its reader
 * and its writer, and the readers accept keys in any order.
 */
public class PadMembershipCardInfoDTO implements Parcelable, ArchiveCallback {
    /**
     * Archive element provider. getItem returns a new empty instance only when the type id is
     * 0x4C90 and null for any other id, and createArray returns a sized array.
     * PadMembershipCardResponseVO passes this provider to readArray to build its data list, so
     * each element is created here and then filled by process.
     */
    public static final ElementProvider<PadMembershipCardInfoDTO> FACTORY = new ElementProvider() {
        @Override
        public java.lang.Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return newArray(i);
        }

        public PadMembershipCardInfoDTO[] newArray(int i) {
            return new PadMembershipCardInfoDTO[i];
        }

        public PadMembershipCardInfoDTO createItem(int type) {
            return (type == 0x4C90 ? new PadMembershipCardInfoDTO()
                    : null);
        }
    };

    /**
     * 详情页背景图
     */
    @SerializedName("detailBgImg")
    public String detailBgImage;

    /**
     * 门店列表
     */
    @SerializedName("shopNameList")
    public String[] shopNames;

    /**
     * 卡类型展示文案
     */
    @SerializedName("cardTypeShowText")
    public String cardTypeShowText;

    /**
     * 卡促销说明
     */
    @SerializedName("cardPromoDescription")
    public String cardPromoDescription;

    /**
     * 卡类型列表
     */
    @SerializedName("cardTypeList")
    public PadMembershipCardTypeInfoDTO[] cardTypeList;
    /**
     * 卡折扣列表
     */
    @SerializedName("cardDiscountList")
    public PadMembershipCardDiscountDTO[] cardDiscountList;

    /**
     * 折扣
     */
    @SerializedName("discount")
    public String discount;

    /**
     * 有效期类型
     */
    @SerializedName("expirationType")
    public int expirationType;

    /**
     * 是否可转让的文案
     */
    @SerializedName("isTransferText")
    public String transferText;

    /**
     * CardID
     */
    @SerializedName("cardID")
    public long cardID;

    /**
     * 有效期开始时间
     */
    @SerializedName("effectiveStartDate")
    public long effectiveStartDate;

    /**
     * 有效期结束时间
     */
    @SerializedName("effectiveEndDate")
    public long effectiveEndDate;

    /**
     * 有效期天数
     */
    @SerializedName("validDays")
    public int validDays;

    /**
     * 免费额
     */
    @SerializedName("freeAmount")
    public long freeAmount;

    /**
     * 初始额
     */
    @SerializedName("initialAmount")
    public long initialAmount;

    /**
     * 价格
     */
    @SerializedName("price")
    public long price;

    /**
     * 免费次数
     */
    @SerializedName("freeCardTimes")
    public int freeCardTimes;

    /**
     * 买卡次数
     */
    @SerializedName("buyCardTimes")
    public int buyCardTimes;

    /**
     * 赠送的折扣
     */
    @SerializedName("freeCardDiscounts")
    public String[] freeCardDiscounts;

    /**
     * name
     */
    @SerializedName("name")
    public String name;

    /**
     * 背景图
     */
    @SerializedName("bgImage")
    public String bgImage;

    /**
     * 主类型
     */
    @SerializedName("mainType")
    public int mainType;

    /**
     * cardTimes
     */
    @SerializedName("cardTimes")
    public int cardTimes;
    /**
     * cardTimeList
     */
    @SerializedName("cardTimeList")
    public PadMembershipCardTimeDTO[] cardTimeList;

    /**
     * 模块版本
     */
    @SerializedName("moduleVersion")
    public int moduleVersion;

    /**
     * Each recognized key reads exactly one value with the reader call for that field's type. The
     * call under a key must therefore match what the producer wrote for it. If a key appears
     * twice, the later value overwrites the earlier one.
     */
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        while (true) {
            int flags = in.nextMemberHash();
            if (flags <= 0) {
                break;
            }

            switch (flags) {
                case 0xF742:
                    this.detailBgImage = in.readString();
                    break;
                case 0x67D5:
                    this.shopNames = in.readStringArray();
                    break;
                case 0xA2FE:
                    this.cardTypeShowText = in.readString();
                    break;
                case 0xCFC6:
                    this.cardPromoDescription = in.readString();
                    break;
                case 0xA579:
                    // Nested lists are read here through the element classes' DPO_CREATOR or
                    // ARRAY_FACTORY. The Parcel constructor uses each class's CREATOR instead, so
                    // both must be kept when an element class changes.
                    this.cardTypeList = in.readArray(PadMembershipCardTypeInfoDTO.DPO_CREATOR);
                    break;
                case 0xFAA8:
                    this.cardDiscountList = in.readArray(PadMembershipCardDiscountDTO.ARRAY_FACTORY);
                    break;
                case 0x6509:
                    this.discount = in.readString();
                    break;
                case 0x86A3:
                    this.expirationType = in.readInt();
                    break;
                case 0x24D9:
                    this.transferText = in.readString();
                    break;
                case 0xAE57:
                    // cardID, the three amounts and both dates are longs in every form (readLong
                    // here, writeLong/readLong in the Parcel, putLong in toDPObject), and they
                    // must change together.
                    this.cardID = in.readLong();
                    break;
                case 0x9A98:
                    this.effectiveStartDate = in.readLong();
                    break;
                case 0x45C0:
                    this.effectiveEndDate = in.readLong();
                    break;
                case 0x2BBF:
                    this.validDays = in.readInt();
                    break;
                case 0x7A63:
                    this.freeAmount = in.readLong();
                    break;
                case 0xC777:
                    this.initialAmount = in.readLong();
                    break;
                case 0xB716:
                    this.price = in.readLong();
                    break;
                case 0x75B1:
                    this.freeCardTimes = in.readInt();
                    break;
                case 0x4344:
                    this.buyCardTimes = in.readInt();
                    break;
                case 0x9B19:
                    this.freeCardDiscounts = in.readStringArray();
                    break;
                case 0x7BEC:
                    this.mainType = in.readInt();
                    break;
                case 0xF6D3:
                    this.cardTimes = in.readInt();
                    break;
                case 0x87F4:
                    this.cardTimeList = in.readArray(PadMembershipCardTimeDTO.DPO_CREATOR);
                    break;
                case 0x640B:
                    this.bgImage = in.readString();
                    break;
                case 0x7AB8:
                    this.name = in.readString();
                    break;
                case 0x8F56:
                    this.moduleVersion = in.readInt();
                    break;
                // Unknown keys are handed to in.skipAny() and the loop continues with the next key
                // instead of failing.
                default:
                    in.skipAny();
                    break;
            }
        }
    }

    /**
     * Used internally for adding object to {@link Parcel}.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes each field as an int key followed by its value. The order differs from the
        // reader's case order, which works because the Parcel constructor dispatches on the key. A
        // new field needs a key here, a matching case in the constructor, and a matching
        // write/read pair: writeString/readString, writeStringArray/createStringArray,
        // writeTypedArray/createTypedArray, writeLong/readLong or writeInt/readInt.
        out.writeInt(0xF742);
        out.writeString(this.detailBgImage);
        out.writeInt(0x67D5);
        out.writeStringArray(this.shopNames);
        out.writeInt(0x24D9);
        out.writeString(this.transferText);
        out.writeInt(0x9B19);
        out.writeStringArray(this.freeCardDiscounts);
        out.writeInt(0x4344);
        out.writeInt(this.buyCardTimes);
        out.writeInt(0x75B1);
        out.writeInt(this.freeCardTimes);
        out.writeInt(0x45C0);
        out.writeLong(this.effectiveEndDate);
        out.writeInt(0x9A98);
        out.writeLong(this.effectiveStartDate);
        out.writeInt(0x2BBF);
        out.writeInt(this.validDays);
        out.writeInt(0x86A3);
        out.writeInt(this.expirationType);
        out.writeInt(0x7A63);
        out.writeLong(this.freeAmount);
        out.writeInt(0x640B);
        out.writeString(this.bgImage);
        out.writeInt(0x8F56);
        out.writeInt(this.moduleVersion);
        out.writeInt(0x7BEC);
        out.writeInt(this.mainType);
        out.writeInt(0xFAA8);
        // writeTypedArray passes flags on to each element's own writeToParcel, and the constructor
        // reads the list back with createTypedArray and that element class's CREATOR.
        out.writeTypedArray(this.cardDiscountList, flags);
        out.writeInt(0x87F4);
        out.writeTypedArray(this.cardTimeList, flags);
        out.writeInt(0xA2FE);
        out.writeString(this.cardTypeShowText);
        out.writeInt(0xA579);
        out.writeTypedArray(this.cardTypeList, flags);
        out.writeInt(0xCFC6);
        out.writeString(this.cardPromoDescription);
        out.writeInt(0xAE57);
        out.writeLong(this.cardID);
        out.writeInt(0x6509);
        out.writeString(this.discount);
        out.writeInt(0xF6D3);
        out.writeInt(this.cardTimes);
        out.writeInt(0xC777);
        out.writeLong(this.initialAmount);
        out.writeInt(0xB716);
        out.writeLong(this.price);
        out.writeInt(0x7AB8);
        out.writeString(this.name);
        // The -1 closes the record. The constructor stops at it and must not read past this
        // object, so it has to be written last and no field key may equal -1.
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * A {@link Creator} used to instantiate PadMembershipCardInfoDTO[] array from {@link Parcel}.
     */
    public static final Creator<PadMembershipCardInfoDTO> CREATOR = new Creator<PadMembershipCardInfoDTO>() {
        @Override
        public PadMembershipCardInfoDTO[] newArray(int size) {
            return new PadMembershipCardInfoDTO[size];
        }

        @Override
        public PadMembershipCardInfoDTO createFromParcel(Parcel in) {
            // Delegates to the private constructor, which reads keyed values up to the -1 marker.
            return new PadMembershipCardInfoDTO(in);
        }
    };

    /**
     * Leaves every field at its default; FACTORY.createItem uses it before process fills the
     * instance.
     */
    public PadMembershipCardInfoDTO() {
    }

    /**
     * Used internally by {@link Creator} to create an instance of PadMembershipCardInfoDTO
     * from {@link Parcel}.
     */
    private PadMembershipCardInfoDTO(Parcel in) {
        // Reads key/value pairs until it reaches the -1 that writeToParcel writes last.
        while (true) {
            int flags = in.readInt();
            if (flags == -1) {
                break;
            }

            switch (flags) {
                case 0xF742:
                    this.detailBgImage = in.readString();
                    break;
                case 0x67D5:
                    // createStringArray is the counterpart of writeStringArray and gives back null
                    // when a null array was written.
                    this.shopNames = in.createStringArray();
                    break;
                case 0xA2FE:
                    this.cardTypeShowText = in.readString();
                    break;
                case 0xCFC6:
                    this.cardPromoDescription = in.readString();
                    break;
                case 0xA579:
                    // The element class's CREATOR must match the one whose writeToParcel produced
                    // the entries written by writeTypedArray.
                    this.cardTypeList = in.createTypedArray(PadMembershipCardTypeInfoDTO.CREATOR);
                    break;
                case 0xFAA8:
                    this.cardDiscountList = in.createTypedArray(PadMembershipCardDiscountDTO.CREATOR);
                    break;
                case 0x6509:
                    this.discount = in.readString();
                    break;
                case 0x86A3:
                    this.expirationType = in.readInt();
                    break;
                case 0x24D9:
                    this.transferText = in.readString();
                    break;
                case 0xAE57:
                    this.cardID = in.readLong();
                    break;
                case 0x9A98:
                    this.effectiveStartDate = in.readLong();
                    break;
                case 0x45C0:
                    this.effectiveEndDate = in.readLong();
                    break;
                case 0x2BBF:
                    this.validDays = in.readInt();
                    break;
                case 0x7A63:
                    this.freeAmount = in.readLong();
                    break;
                case 0xC777:
                    this.initialAmount = in.readLong();
                    break;
                case 0xB716:
                    this.price = in.readLong();
                    break;
                case 0x75B1:
                    this.freeCardTimes = in.readInt();
                    break;
                case 0x4344:
                    this.buyCardTimes = in.readInt();
                    break;
                case 0x9B19:
                    this.freeCardDiscounts = in.createStringArray();
                    break;
                case 0x7AB8:
                    this.name = in.readString();
                    break;
                case 0x640B:
                    this.bgImage = in.readString();
                    break;
                case 0x7BEC:
                    this.mainType = in.readInt();
                    break;
                case 0xF6D3:
                    this.cardTimes = in.readInt();
                    break;
                case 0x87F4:
                    this.cardTimeList = in.createTypedArray(PadMembershipCardTimeDTO.CREATOR);
                    break;
                case 0x8F56:
                    this.moduleVersion = in.readInt();
                    break;
                // An unrecognized key is dropped without reading a value, so the next int is taken
                // as a key. Only keys written by writeToParcel are therefore expected here.
                default:
                    break;
            }

        }
    }

    /**
     * 将自身数组转化为DPObject数组
     *
     * @return DPObject数组
     */
    public static DPObject[] toDPObjects(PadMembershipCardInfoDTO[] array) {
        // Returns null, not an empty array, for a null or zero-length input. Otherwise it returns
        // one slot per element and keeps null slots null; for example {a, null, b} gives
        // {a.toDPObject(), null, b.toDPObject()}.
        DPObject[] result = null;
        if (array != null && array.length > 0) {
            result = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    result[i] = array[i].toDPObject();
                } else {
                    result[i] = null;
                }
            }
        }
        return result;
    }

    /**
     * 将自身转化为DPObject对象
     *
     * @return DPObject对象
     */
    public DPObject toDPObject() {
        // The keys are the @SerializedName names, not the field names. For example, detailBgImage
        // is stored as "detailBgImg", transferText as "isTransferText" and shopNames as
        // "shopNameList", so keys and annotations must change together. Long fields go through
        // putLong, int and String fields through putInt and putString, and String arrays through
        // putStringArray. Nested
        // arrays go through each element class's toDPObjectArray.
        return new DPObject("PadMembershipCardInfoDTO")
                .edit()
                .putString("detailBgImg", this.detailBgImage)
                .putStringArray("shopNameList", this.shopNames)
                .putString("isTransferText", this.transferText)
                .putStringArray("freeCardDiscounts", this.freeCardDiscounts)
                .putInt("buyCardTimes", this.buyCardTimes)
                .putInt("freeCardTimes", this.freeCardTimes)
                .putLong("effectiveEndDate", this.effectiveEndDate)
                .putLong("effectiveStartDate", this.effectiveStartDate)
                .putInt("validDays", this.validDays)
                .putInt("expirationType", this.expirationType)
                .putLong("freeAmount", this.freeAmount)
                .putString("bgImage", this.bgImage)
                .putInt("moduleVersion", this.moduleVersion)
                .putInt("mainType", this.mainType)
                .putArray("cardDiscountList", PadMembershipCardDiscountDTO.toDPObjectArray(this.cardDiscountList))
                .putArray("cardTimeList", PadMembershipCardTimeDTO.toDPObjectArray(this.cardTimeList))
                .putString("cardTypeShowText", this.cardTypeShowText)
                .putArray("cardTypeList", PadMembershipCardTypeInfoDTO.toDPObjectArray(this.cardTypeList))
                .putString("cardPromoDescription", this.cardPromoDescription)
                .putLong("cardID", this.cardID)
                .putString("discount", this.discount)
                .putInt("cardTimes", this.cardTimes)
                .putLong("initialAmount", this.initialAmount)
                .putLong("price", this.price)
                .putString("name", this.name)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

}
