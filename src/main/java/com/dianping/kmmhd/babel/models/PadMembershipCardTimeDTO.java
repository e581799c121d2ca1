/*
 * Carries the fields of one card entry (linked products, a count, a price, a name and three int
 * flags) and converts them between four forms: an archive stream read by process, an Android
 * Parcel, a DPObject and a Gson JSON string. Both process and the private Parcel constructor fill
 * fields by matching a numeric key to a field, and writeToParcel reuses the archive key numbers as
 * its Parcel tags. writeToParcel and the Parcel constructor must change together, because each tag
 * written must have a case that reads back the same value type, and the -1 marker ends the record.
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
 * 次卡
 */
public class PadMembershipCardTimeDTO implements Parcelable, ArchiveCallback {
    /**
     * Archive factory: getItem returns a new empty instance only when asked for id 11226, and null
     * for any other id.
     */
    public static final ElementProvider<PadMembershipCardTimeDTO> DPO_CREATOR = new ElementProvider<PadMembershipCardTimeDTO>() {
        @Override
        public PadMembershipCardTimeDTO getItem(int id) {
            if (id == 11226) {
                return new PadMembershipCardTimeDTO();
            }
            return null;
        }

        @Override
        public PadMembershipCardTimeDTO[] createArray(int size) {
            return new PadMembershipCardTimeDTO[size];
        }
    };

    /**
     * Parcel factory; createFromParcel hands the Parcel to the private tag-driven constructor.
     */
    public static final Creator<PadMembershipCardTimeDTO> CREATOR = new Creator<PadMembershipCardTimeDTO>() {
        @Override
        public PadMembershipCardTimeDTO createFromParcel(Parcel parcel) {
            return new PadMembershipCardTimeDTO(parcel);
        }

        @Override
        public PadMembershipCardTimeDTO[] newArray(int size) {
            return new PadMembershipCardTimeDTO[size];
        }
    };

    /**
     * 权益信息
     */
    @SerializedName("products")
    public PadRightsProductDTO[] products;

    /**
     * 激活方式
     */
    @SerializedName("gainWay")
    public int gainWay;

    /**
     * 是否次数无限制
     */
    @SerializedName("isTimesUnlimited")
    public int isTimesUnlimited;

    /**
     * 品类限制
     */
    @SerializedName("productAdaptType")
    public int productAdaptType;

    /**
     * 品类总次数
     */
    @SerializedName("times")
    public int times;

    /**
     * 项目价格
     */
    @SerializedName("productPrice")
    public long productPrice;

    /**
     * Filled from archive key 2830 with readString; stays null when that key is absent.
     */
    @SerializedName("productName")
    public String productName;

    /**
     * Leaves every field at its Java default, so products and productName are null and the numbers
     * are 0; DPO_CREATOR returns this empty instance.
     */
    public PadMembershipCardTimeDTO() {
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        int key;
        // Reads key/value pairs until nextMemberHash() returns zero or less. Unlisted keys are skipped,
        // so extra fields in the stream do not break parsing.
        while ((key = archiveReader.nextMemberHash()) > 0) {
            switch (key) {
                case 19278:
                    productAdaptType = archiveReader.readInt();
                    break;

                case 46264:
                    isTimesUnlimited = archiveReader.readInt();
                    break;

                case 5842:
                    gainWay = archiveReader.readInt();
                    break;

                case 2830:
                    productName = archiveReader.readString();
                    break;

                case 5455:
                    // products is read as a nested array through
                    // PadRightsProductDTO.ARCHIVE_CREATOR; any field whose key never appears keeps
                    // its default, so times stays 0.
                    products = archiveReader.readArray(PadRightsProductDTO.ARCHIVE_CREATOR);
                    break;

                case 466:
                    times = archiveReader.readInt();
                    break;

                case 35390:
                    // productPrice is the only field read with readLong, which matches its long
                    // type and the writeLong in writeToParcel.
                    productPrice = archiveReader.readLong();
                    break;

                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @SuppressWarnings("ResourceType")
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is preceded by its int tag so the reading constructor can dispatch on it; the
        // write order need not match the constructor's case order, because reading is driven by
        // the tags.
        dest.writeInt(5455);
        // writeTypedArray here pairs with createTypedArray(PadRightsProductDTO.CREATOR) in the
        // reading constructor.
        dest.writeTypedArray(products, flags);
        dest.writeInt(5842);
        dest.writeInt(gainWay);
        dest.writeInt(46264);
        dest.writeInt(isTimesUnlimited);
        dest.writeInt(19278);
        dest.writeInt(productAdaptType);
        dest.writeInt(466);
        dest.writeInt(times);
        dest.writeInt(35390);
        dest.writeLong(productPrice);
        dest.writeInt(2830);
        dest.writeString(productName);

        // -1 terminates the record; the reading constructor returns only on this value, so it must
        // be written last.
        dest.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Loops reading a tag and then the value for that tag until it meets -1. Example: the ints
     * 466, 3, -1 set times to 3 and return, leaving every other field at its default.
     */
    private PadMembershipCardTimeDTO(Parcel source) {
        while (true) {
            switch (source.readInt()) {
                case 19278:
                    productAdaptType = source.readInt();
                    break;

                case 46264:
                    isTimesUnlimited = source.readInt();
                    break;

                case 5842:
                    gainWay = source.readInt();
                    break;

                case 2830:
                    productName = source.readString();
                    break;

                case 5455:
                    products = source.createTypedArray(PadRightsProductDTO.CREATOR);
                    break;

                case 466:
                    times = source.readInt();
                    break;

                case 35390:
                    productPrice = source.readLong();
                    break;

                case -1:
                    return;
            }
        }
    }

    /**
     * Converts each element with toDPObject at the same index and keeps null elements as null; a
     * null or zero-length input gives null rather than an empty array. Example: [a, null] becomes
     * [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(PadMembershipCardTimeDTO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dpos = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    dpos[i] = array[i].toDPObject();
                } else {
                    dpos[i] = null;
                }
            }
            return dpos;
        }
        return null;
    }

    /**
     * Builds a DPObject named after the class, with one entry per field keyed by its Java name;
     * products is converted through PadRightsProductDTO.toDPObjects.
     */
    public DPObject toDPObject() {
        return new DPObject("PadMembershipCardTimeDTO")
                .edit()
                .putArray("products", PadRightsProductDTO.toDPObjects(products))
                .putInt("gainWay", gainWay)
                .putInt("isTimesUnlimited", isTimesUnlimited)
                .putInt("productAdaptType", productAdaptType)
                .putInt("times", times)
                .putLong("productPrice", productPrice)
                .putString("productName", productName)
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
