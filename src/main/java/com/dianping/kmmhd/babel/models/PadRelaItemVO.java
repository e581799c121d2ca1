/*
 * Holds a product entry with its id, name, a times count and a nested array of
 * PadCardTimesItemsVO. It converts this entry between archive, Parcel, DPObject and JSON forms.
 * Unlike the response classes, it has no base class and implements Parcelable and ArchiveCallback
 * itself. Fields are keyed by integer tags in both process and the Parcel code, and -1 ends a
 * Parcel record. toDPObject delegates the nested array to PadCardTimesItemsVO.toDPObjects.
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

public class PadRelaItemVO implements Parcelable, ArchiveCallback {
    /**
     * Returns a new empty instance only for this class's type key and null for any other key.
     * process then fills the instance from the stream.
     */
    public static final ElementProvider<PadRelaItemVO> ARCHIVE_CREATOR = new ElementProvider() {
        public PadRelaItemVO createItem(int i) {
            return i == 23195 ? new PadRelaItemVO() : null;
        }

        public PadRelaItemVO[] newTypedArray(int i) {
            return new PadRelaItemVO[i];
        }

        @Override
        public java.lang.Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return newTypedArray(i);
        }
    };
    /**
     * Parcelable factory that routes createFromParcel to the private constructor; newArray returns
     * an array of nulls.
     */
    public static final Parcelable.Creator<PadRelaItemVO> CREATOR = new Parcelable.Creator<PadRelaItemVO>() {
        @Override
        public PadRelaItemVO createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public PadRelaItemVO[] newArray(int i) {
            return newTypedArray(i);
        }

        public PadRelaItemVO fromParcel(Parcel parcel) {
            return new PadRelaItemVO(parcel);
        }

        public PadRelaItemVO[] newTypedArray(int i) {
            return new PadRelaItemVO[i];
        }
    };
    @SerializedName("productId")
    public int productId;
    @SerializedName("productList")
    public PadCardTimesItemsVO[] productList;
    @SerializedName("productName")
    public String productName;
    @SerializedName("times")
    public int times;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldKey = archiveReader.nextMemberHash();
            if (fieldKey > 0) {
                switch (fieldKey) {
                    case 466:
                        this.times = archiveReader.readInt();
                        break;
                    case 2830:
                        this.productName = archiveReader.readString();
                        break;
                    case 17726:
                        // The nested array is built with PadCardTimesItemsVO.ARRAY_CREATOR as its
                        // element factory.
                        this.productList = archiveReader.readArray(PadCardTimesItemsVO.ARRAY_CREATOR);
                        break;
                    case 38692:
                        this.productId = archiveReader.readInt();
                        break;
                    default:
                        archiveReader.skipAny();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(17726);
        parcel.writeTypedArray(this.productList, i);
        parcel.writeInt(466);
        parcel.writeInt(this.times);
        parcel.writeInt(2830);
        parcel.writeString(this.productName);
        parcel.writeInt(38692);
        parcel.writeInt(this.productId);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PadRelaItemVO() {
    }

    /**
     * Reads pairs until -1. The nested array is recreated with PadCardTimesItemsVO.CREATOR, which
     * must match the element type that writeTypedArray wrote.
     */
    private PadRelaItemVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            switch (readInt) {
                case -1:
                    return;
                default:
                    switch (readInt) {
                        case 466:
                            this.times = parcel.readInt();
                            break;
                        case 2830:
                            this.productName = parcel.readString();
                            break;
                        case 17726:
                            this.productList = parcel.createTypedArray(PadCardTimesItemsVO.CREATOR);
                            break;
                        case 38692:
                            this.productId = parcel.readInt();
                            break;
                        default:
                            break;
                    }
            }
        }
    }

    /**
     * Null or empty input gives null. Otherwise each element is converted by toDPObject, and null
     * elements stay null at their index.
     */
    public static DPObject[] toDPObjects(PadRelaItemVO[] padRelaItemVOArr) {
        if (padRelaItemVOArr == null || padRelaItemVOArr.length <= 0) {
            return null;
        }
        DPObject[] dPObjectArr = new DPObject[padRelaItemVOArr.length];
        int length = padRelaItemVOArr.length;
        for (int i = 0; i < length; i++) {
            if (padRelaItemVOArr[i] != null) {
                dPObjectArr[i] = padRelaItemVOArr[i].toDPObject();
            } else {
                dPObjectArr[i] = null;
            }
        }
        return dPObjectArr;
    }

    public DPObject toDPObject() {
        // Uses the same key names as the Gson annotations; the nested array becomes a DPObject
        // array through PadCardTimesItemsVO.toDPObjects.
        return new DPObject("PadRelaItemVO").edit().putArray("productList", PadCardTimesItemsVO.toDPObjects(this.productList)).putInt("times", this.times).putString("productName", this.productName).putInt("productId", this.productId).generate();
    }

    public String toJson() {
        // Gson uses the @SerializedName keys and, by default, omits null fields such as an unset
        // productName.
        return new Gson().toJson(this);
    }
}
