/*
 * Holds one card record as public fields and converts it between four forms: an ArchiveReader
 * stream read by process, an Android Parcel written by writeToParcel and read back by the private
 * constructor, a DPObject, and a Gson JSON string. Both readers dispatch on an integer tag before
 * each value, so fields may arrive in any order. A field whose tag never appears keeps its Java
 * default (0, 0.0 or null). writeToParcel and the Parcel constructor must agree on which tag goes
 * with which field and value type.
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

public class PadClientCardInfo implements Parcelable, ArchiveCallback {
    /**
     * Gives the archive framework a new empty instance only for type code 64382 and null for any
     * other code, so a caller must treat null as an unrecognised type. The instance comes back
     * empty and is filled by process.
     */
    public static final ElementProvider<PadClientCardInfo> FACTORY = new ElementProvider() {
        @Override
        public java.lang.Object getItem(int type) {
            return createItem(type);
        }

        @Override
        public java.lang.Object[] createArray(int length) {
            return newArray(length);
        }

        public PadClientCardInfo[] newArray(int size) {
            return new PadClientCardInfo[size];
        }

        public PadClientCardInfo createItem(int type) {
            if (type == 64382) {
                return new PadClientCardInfo();
            } else {
                return null;
            }
        }
    };
    /**
     * Rebuilds an instance through the private Parcel constructor, which reads tag/value pairs
     * until the -1 written at the end of writeToParcel.
     */
    public static final Parcelable.Creator<PadClientCardInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public java.lang.Object createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public java.lang.Object[] newArray(int size) {
            return newArrayOf(size);
        }

        public PadClientCardInfo readFromParcel(Parcel in) {
            return new PadClientCardInfo(in);
        }

        public PadClientCardInfo[] newArrayOf(int size) {
            return new PadClientCardInfo[size];
        }
    };
    /**
     * Each SerializedName key below is the name Gson uses in toJson and also the key toDPObject
     * stores the field under.
     */
    @SerializedName("cardType")
    public int cardType;
    @SerializedName("cardName")
    public String cardName;
    @SerializedName("cardId")
    public int cardId;
    @SerializedName("expirationType")
    public int expirationType;
    @SerializedName("effectiveStartDate")
    public long effectiveStartDate;
    @SerializedName("effectiveEndDate")
    public long effectiveEndDate;
    @SerializedName("totalTimes")
    public int totalTimes;
    @SerializedName("totalValue")
    public long totalValue;
    @SerializedName("discountOfStringType")
    public String discountOfStringType;
    @SerializedName("discount")
    public double discount;

    /**
     * Loops until nextMemberHash returns zero or less, which ends the record. Each positive tag
     * picks one field and the read of that field's type. If a tag repeats, the later value
     * overwrites the earlier one.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        while (true) {
            int tag;
            // The tag is fetched and tested in one step, so every pass consumes exactly one tag
            // before its value.
            if ((tag = reader.nextMemberHash()) > 0) {
                switch (tag) {
                    case 17856:
                        this.effectiveEndDate = reader.readLong();
                        break;
                    case 25865:
                        this.discount = reader.readDouble();
                        break;
                    case 29494:
                        this.totalTimes = reader.readInt();
                        break;
                    case 34467:
                        this.expirationType = reader.readInt();
                        break;
                    case 35304:
                        this.cardType = reader.readInt();
                        break;
                    case 36230:
                        this.discountOfStringType = reader.readString();
                        break;
                    case 39576:
                        this.effectiveStartDate = reader.readLong();
                        break;
                    case 40644:
                        this.cardName = reader.readString();
                        break;
                    case 44599:
                        this.cardId = reader.readInt();
                        break;
                    case 58848:
                        this.totalValue = reader.readLong();
                        break;
                    default:
                        // Unknown tags have their value skipped so that the next nextMemberHash
                        // call lands on a tag, not on leftover value bytes.
                        reader.skipAny();
                }
            } else {
                return;
            }
        }
    }

    // Each value is preceded by its field tag; -1 marks the end of the record.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Pairs may be written in any order because the constructor switches on each tag. What
        // must match is the pairing: 17856 must be followed by a long here and read as a long
        // there.
        parcel.writeInt(17856);
        parcel.writeLong(this.effectiveEndDate);
        parcel.writeInt(39576);
        parcel.writeLong(this.effectiveStartDate);
        parcel.writeInt(34467);
        parcel.writeInt(this.expirationType);
        parcel.writeInt(36230);
        parcel.writeString(this.discountOfStringType);
        parcel.writeInt(25865);
        parcel.writeDouble(this.discount);
        parcel.writeInt(29494);
        parcel.writeInt(this.totalTimes);
        parcel.writeInt(58848);
        parcel.writeLong(this.totalValue);
        parcel.writeInt(35304);
        parcel.writeInt(this.cardType);
        parcel.writeInt(40644);
        parcel.writeString(this.cardName);
        parcel.writeInt(44599);
        parcel.writeInt(this.cardId);
        // The constructor loops until it reads this -1, so leaving it out would make it read past
        // this record.
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // Only plain values and strings are written, so no special-content flags are reported.
        return 0;
    }

    /**
     * Every field starts at its default. FACTORY uses this constructor before process fills the
     * fields.
     */
    public PadClientCardInfo() {
    }

    /**
     * Reads an int tag, then the value type that writeToParcel wrote after that tag, until -1 ends
     * the loop.
     */
    private PadClientCardInfo(Parcel in) {
        while (true) {
            int i = in.readInt();
            switch (i) {
                case -1:
                    return;
                case 17856:
                    this.effectiveEndDate = in.readLong();
                    break;
                case 25865:
                    this.discount = in.readDouble();
                    break;
                case 29494:
                    this.totalTimes = in.readInt();
                    break;
                case 34467:
                    this.expirationType = in.readInt();
                    break;
                case 35304:
                    this.cardType = in.readInt();
                    break;
                case 36230:
                    this.discountOfStringType = in.readString();
                    break;
                case 39576:
                    this.effectiveStartDate = in.readLong();
                    break;
                case 40644:
                    this.cardName = in.readString();
                    break;
                case 44599:
                    this.cardId = in.readInt();
                    break;
                case 58848:
                    this.totalValue = in.readLong();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null, not an empty array, for null or zero-length input. Otherwise the result has
     * the same length, and null elements stay null at the same index: [a, null] becomes
     * [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(PadClientCardInfo[] padClientCardInfos) {
        DPObject[] dpObjects = null;
        if (padClientCardInfos != null && padClientCardInfos.length > 0) {
            dpObjects = new DPObject[padClientCardInfos.length];
            int length = padClientCardInfos.length;
            for (int index = 0; index < length; index++) {
                if (padClientCardInfos[index] != null) {
                    dpObjects[index] = padClientCardInfos[index].toDPObject();
                } else {
                    dpObjects[index] = null;
                }
            }
        }

        return dpObjects;
    }

    /**
     * Copies all ten fields into a DPObject named PadClientCardInfo through its edit builder, each
     * under the same key as its SerializedName. generate returns the finished object.
     */
    public DPObject toDPObject() {
        return new DPObject("PadClientCardInfo")
                .edit().putLong("effectiveEndDate", this.effectiveEndDate).putLong("effectiveStartDate", this.effectiveStartDate)
                .putInt("expirationType", this.expirationType).putString("discountOfStringType", this.discountOfStringType).putDouble("discount", this.discount)
                .putInt("totalTimes", this.totalTimes).putLong("totalValue", this.totalValue).putInt("cardType", this.cardType)
                .putString("cardName", this.cardName).putInt("cardId", this.cardId).generate();
    }

    /**
     * A new Gson is built on each call. FACTORY and CREATOR are left out because Gson skips static
     * fields by default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
