/*
 * Carries a card summary with name, id, validity dates, discount and totals. Like the detail DTO,
 * it converts between an archive stream, a Parcel, a DPObject and JSON. process and the private
 * Parcel constructor both dispatch on int keys. writeToParcel writes each field behind its key and
 * ends with -1. toDPObject and toJson use the @SerializedName strings, which here equal the field
 * names.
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
 * Card summary model using the same two tagged formats as PadMembershipCardInfoDTO. Several keys
 * are shared with that class (0x86A3, 0x9A98, 0x45C0, 0x7BEC). Here 0x6509 discount is read as a
 * double via in.readDouble(), whereas the DTO reads it as a String, so the value type follows the class,
 * not the key. cardId is an int under 0xAE37, while the DTO's cardID is a long under 0xAE57.
 */
@SuppressWarnings("UnusedDeclaration")
public class PadMembershipCardInfoVO implements Parcelable, ArchiveCallback {
    /**
     * getItem returns a new empty instance only for type 0x318A and null for any other type;
     * createArray returns a sized PadMembershipCardInfoVO array for the archive reader.
     */
    public static final ElementProvider<PadMembershipCardInfoVO> FACTORY = new ElementProvider() {
        @Override
        public java.lang.Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return newArray(i);
        }

        public PadMembershipCardInfoVO[] newArray(int i) {
            return new PadMembershipCardInfoVO[i];
        }

        public PadMembershipCardInfoVO createItem(int type) {
            return (type == 0x318A ? new PadMembershipCardInfoVO()
                    : null);
        }
    };

    /**
     * 有效期类型
     */
    @SerializedName("expirationType")
    public int expirationType;

    /**
     * 有效期结束时间
     */
    @SerializedName("effectiveEndDate")
    public long effectiveEndDate;

    /**
     * 有效期开始时间
     */
    @SerializedName("effectiveStartDate")
    public long effectiveStartDate;

    /**
     * 折扣
     */
    @SerializedName("discount")
    public double discount;

    /**
     * 总次数
     */
    @SerializedName("totalTimes")
    public int totalTimes;

    /**
     * 总价值
     */
    @SerializedName("totalValue")
    public int totalValue;

    /**
     * 主类型
     */
    @SerializedName("mainType")
    public int mainType;

    /**
     * 卡名称
     */
    @SerializedName("cardName")
    public String cardName;

    /**
     * cardId
     */
    @SerializedName("cardId")
    public int cardId;

    /**
     * Reads until nextMemberHash gives zero or less. Each known key reads one value of its field's
     * type, and a repeated key overwrites the earlier value.
     */
    @Override
    public void process(ArchiveReader in) throws ArchiveException {
        while (true) {
            int flags = in.nextMemberHash();
            if (flags <= 0) {
                break;
            }

            switch (flags) {
                case 0x86A3:
                    this.expirationType = in.readInt();
                    break;
                case 0x45C0:
                    this.effectiveEndDate = in.readLong();
                    break;
                case 0x9A98:
                    this.effectiveStartDate = in.readLong();
                    break;
                case 0x6509:
                    // The double read here must stay paired with writeDouble/readDouble in the
                    // Parcel path and putDouble in toDPObject.
                    this.discount = in.readDouble();
                    break;
                case 0x7336:
                    this.totalTimes = in.readInt();
                    break;
                case 0xE5E0:
                    this.totalValue = in.readInt();
                    break;
                case 0x7BEC:
                    this.mainType = in.readInt();
                    break;
                case 0x9EC4:
                    this.cardName = in.readString();
                    break;
                case 0xAE37:
                    this.cardId = in.readInt();
                    break;
                // Unknown keys go to in.skipAny() and the loop carries on.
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
        // Fields are written in the same order as the readers' cases, although both readers accept
        // any order. A new field needs a key here and a case in the Parcel constructor.
        out.writeInt(0x86A3);
        out.writeInt(this.expirationType);
        out.writeInt(0x45C0);
        out.writeLong(this.effectiveEndDate);
        out.writeInt(0x9A98);
        out.writeLong(this.effectiveStartDate);
        out.writeInt(0x6509);
        out.writeDouble(this.discount);
        out.writeInt(0x7336);
        out.writeInt(this.totalTimes);
        out.writeInt(0xE5E0);
        out.writeInt(this.totalValue);
        out.writeInt(0x7BEC);
        out.writeInt(this.mainType);
        out.writeInt(0x9EC4);
        out.writeString(this.cardName);
        out.writeInt(0xAE37);
        out.writeInt(this.cardId);
        // -1 is the end marker the Parcel constructor stops at, so it must come after every field.
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A {@link Creator} used to instantiate PadMembershipCardInfoVO[] array from {@link Parcel}.
     */
    public static final Creator<PadMembershipCardInfoVO> CREATOR = new Creator<PadMembershipCardInfoVO>() {
        @Override
        public PadMembershipCardInfoVO[] newArray(int size) {
            return new PadMembershipCardInfoVO[size];
        }

        @Override
        public PadMembershipCardInfoVO createFromParcel(Parcel in) {
            return new PadMembershipCardInfoVO(in);
        }
    };

    public PadMembershipCardInfoVO() {
    }

    /**
     * Used internally by {@link Creator} to create an instance of PadMembershipCardInfoVO
     * from {@link Parcel}.
     */
    private PadMembershipCardInfoVO(Parcel in) {
        // Consumes key/value pairs up to the -1 marker.
        while (true) {
            int flags = in.readInt();
            if (flags == -1) {
                break;
            }

            switch (flags) {
                case 0x86A3:
                    this.expirationType = in.readInt();
                    break;
                case 0x45C0:
                    this.effectiveEndDate = in.readLong();
                    break;
                case 0x9A98:
                    this.effectiveStartDate = in.readLong();
                    break;
                case 0x6509:
                    this.discount = in.readDouble();
                    break;
                case 0x7336:
                    this.totalTimes = in.readInt();
                    break;
                case 0xE5E0:
                    this.totalValue = in.readInt();
                    break;
                case 0x7BEC:
                    this.mainType = in.readInt();
                    break;
                case 0x9EC4:
                    this.cardName = in.readString();
                    break;
                case 0xAE37:
                    this.cardId = in.readInt();
                    break;
                // An unknown key is skipped without reading its value, so the next int is read as
                // a key.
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
    public static DPObject[] toDPObjects(PadMembershipCardInfoVO[] array) {
        // Returns null for a null or empty input, otherwise one entry per element with null slots
        // left null.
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
        // discount goes through putDouble and cardId through putInt, so the stored types follow
        // the field types.
        return new DPObject("PadMembershipCardInfoVO")
                .edit()
                .putInt("expirationType", this.expirationType)
                .putLong("effectiveEndDate", this.effectiveEndDate)
                .putLong("effectiveStartDate", this.effectiveStartDate)
                .putDouble("discount", this.discount)
                .putInt("totalTimes", this.totalTimes)
                .putInt("totalValue", this.totalValue)
                .putInt("mainType", this.mainType)
                .putString("cardName", this.cardName)
                .putInt("cardId", this.cardId)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

}
