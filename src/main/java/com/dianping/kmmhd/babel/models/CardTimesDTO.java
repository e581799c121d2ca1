/*
 * Holds ten values: the counts times, freeTimes and isTimesUnlimited; productId, productName,
 * productType and productAdaptType; two long prices; and an array of RightsProductDTO. It converts
 * them to and from an Android Parcel, the archive stream, a DPObject and a Gson JSON string. The
 * parcel writer and the private constructor share one integer tag per field and can take fields in
 * any order. Each tag's value must be read with the width it was written with: price and vipPrice
 * use longs, the other scalars use ints. RightsProductDTO handles the products elements through
 * its CREATOR, DPOBJECT_CREATOR and toDPObjectArray.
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

public class CardTimesDTO implements Parcelable, ArchiveCallback {
    /**
     * createInstance returns a new empty CardTimesDTO only for id 12706, otherwise null; getItem
     * and createArray forward to the typed helpers.
     */
    public static final ElementProvider<CardTimesDTO> ARCHIVE_CREATOR = new ElementProvider() {
        public CardTimesDTO createInstance(int i) {
            if (i == 12706) {
                return new CardTimesDTO();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int i) {
            return createInstance(i);
        }

        public CardTimesDTO[] createInstanceArray(int i) {
            return new CardTimesDTO[i];
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return createInstanceArray(i);
        }
    };
    /**
     * Parcel factory; createFromParcel runs the private constructor, and newArray gives an array
     * of nulls.
     */
    public static final Creator<CardTimesDTO> CREATOR = new Creator() {
        public CardTimesDTO fromParcel(Parcel parcel) {
            return new CardTimesDTO(parcel);
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public CardTimesDTO[] newTypedArray(int i) {
            return new CardTimesDTO[i];
        }

        @Override
        public java.lang.Object[] newArray(int i) {
            return newTypedArray(i);
        }
    };
    @SerializedName("times")
    public int times;
    /**
     * Kept as a raw int rather than a boolean, so whatever value arrives passes through every form
     * unchanged.
     */
    @SerializedName("isTimesUnlimited")
    public int isTimesUnlimited;
    @SerializedName("freeTimes")
    public int freeTimes;
    @SerializedName("products")
    public RightsProductDTO[] products;
    @SerializedName("productAdaptType")
    public int productAdaptType;
    /**
     * vipPrice and price are longs; their tags 54488 and 46870 are paired with readLong and
     * writeLong, so changing the type means changing writer, constructor, process and toDPObject
     * together.
     */
    @SerializedName("vipPrice")
    public long vipPrice;
    @SerializedName("productName")
    public String productName;
    @SerializedName("productType")
    public int productType;
    @SerializedName("price")
    public long price;
    @SerializedName("productId")
    public int productId;

    @Override
    public int describeContents() {
        return 0;
    }

    public CardTimesDTO() {}

    // Reads fields tagged by their hash until the -1 terminator.
    private CardTimesDTO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 466:
                        this.times = parcel.readInt();
                        break;
                    case 2830:
                        this.productName = parcel.readString();
                        break;
                    case 5455:
                        // Elements are rebuilt with RightsProductDTO.CREATOR; this must match the
                        // writeTypedArray call in writeToParcel.
                        this.products = parcel.createTypedArray(RightsProductDTO.CREATOR);
                        break;
                    case 19278:
                        this.productAdaptType = parcel.readInt();
                        break;
                    case 26590:
                        this.productType = parcel.readInt();
                        break;
                    case 38692:
                        this.productId = parcel.readInt();
                        break;
                    case 46264:
                        this.isTimesUnlimited = parcel.readInt();
                        break;
                    case 46870:
                        // Read as a long because writeToParcel writes price with writeLong;
                        // reading an int here would leave the remaining four bytes to be taken as
                        // the next tag.
                        this.price = parcel.readLong();
                        break;
                    case 49584:
                        this.freeTimes = parcel.readInt();
                        break;
                    case 54488:
                        this.vipPrice = parcel.readLong();
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order differs from the constructor's case order. For example, isTimesUnlimited
        // 0 and freeTimes 2 start the stream with 46264, 0, 49584, 2. The constructor still fills
        // each field from its tag. The final -1 must stay last.
        parcel.writeInt(46264);
        parcel.writeInt(this.isTimesUnlimited);
        parcel.writeInt(49584);
        parcel.writeInt(this.freeTimes);
        parcel.writeInt(5455);
        parcel.writeTypedArray(this.products, i);
        parcel.writeInt(19278);
        parcel.writeInt(this.productAdaptType);
        parcel.writeInt(54488);
        parcel.writeLong(this.vipPrice);
        parcel.writeInt(2830);
        parcel.writeString(this.productName);
        parcel.writeInt(466);
        parcel.writeInt(this.times);
        parcel.writeInt(26590);
        parcel.writeInt(this.productType);
        parcel.writeInt(46870);
        parcel.writeLong(this.price);
        parcel.writeInt(38692);
        parcel.writeInt(this.productId);
        parcel.writeInt(-1);
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int hash = archiveReader.nextMemberHash();
            // Zero or below ends the loop; unknown positive hashes are consumed with skipAny so
            // later members still parse.
            if (hash > 0) {
                switch (hash) {
                    case 466:
                        this.times = archiveReader.readInt();
                        break;
                    case 2830:
                        this.productName = archiveReader.readString();
                        break;
                    case 5455:
                        // The archive path builds products with RightsProductDTO.DPOBJECT_CREATOR,
                        // not with the CREATOR used for parcels.
                        this.products = archiveReader.readArray(RightsProductDTO.DPOBJECT_CREATOR);
                        break;
                    case 19278:
                        this.productAdaptType = archiveReader.readInt();
                        break;
                    case 26590:
                        this.productType = archiveReader.readInt();
                        break;
                    case 38692:
                        this.productId = archiveReader.readInt();
                        break;
                    case 46264:
                        this.isTimesUnlimited = archiveReader.readInt();
                        break;
                    case 46870:
                        this.price = archiveReader.readLong();
                        break;
                    case 49584:
                        this.freeTimes = archiveReader.readInt();
                        break;
                    case 54488:
                        this.vipPrice = archiveReader.readLong();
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

    public DPObject toDPObject() {
        // The element array goes through RightsProductDTO.toDPObjectArray, the keys repeat the
        // @SerializedName names, and the two prices are stored with putLong.
        return new DPObject("CardTimesDTO").edit().putInt("isTimesUnlimited", this.isTimesUnlimited).putInt("freeTimes", this.freeTimes).putArray("products", RightsProductDTO.toDPObjectArray(this.products)).putInt("productAdaptType", this.productAdaptType).putLong("vipPrice", this.vipPrice).putString("productName", this.productName).putInt("times", this.times).putInt("productType", this.productType).putLong("price", this.price).putInt("productId", this.productId).generate();
    }

    public String toJson() {
        // Gson writes each field under its @SerializedName name, with products as a nested JSON
        // array.
        return new Gson().toJson(this);
    }

    public static DPObject[] toDPObjects(CardTimesDTO[] cardTimesDTOArr) {
        // Null or empty input returns null; otherwise the output keeps the input length, with null
        // slots for null entries.
        if (cardTimesDTOArr == null || cardTimesDTOArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[cardTimesDTOArr.length];
        int length = cardTimesDTOArr.length;
        for (int i = 0; i < length; i++) {
            if (cardTimesDTOArr[i] != null) {
                dpObjects[i] = cardTimesDTOArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }
}
