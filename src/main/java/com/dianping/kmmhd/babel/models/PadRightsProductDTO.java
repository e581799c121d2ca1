/*
 * Holds a rights product with a name, a long price and a long product id. It converts that product
 * between archive, Parcel, DPObject and JSON forms. process reads tagged archive members,
 * writeToParcel and the private constructor exchange tag/value pairs ended by -1, toDPObject
 * copies the fields under their JSON names, and toJson uses Gson.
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

public class PadRightsProductDTO implements Parcelable, ArchiveCallback {
    /**
     * createItem makes an empty instance only for this class's type key and returns null for any
     * other key.
     */
    public static final ElementProvider<PadRightsProductDTO> ARCHIVE_CREATOR = new ElementProvider() {
        public PadRightsProductDTO createItem(int i) {
            return i == 46253 ? new PadRightsProductDTO() : null;
        }

        public PadRightsProductDTO[] newTypedArray(int i) {
            return new PadRightsProductDTO[i];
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
     * Factory Android uses to rebuild instances from a Parcel by way of the private constructor.
     */
    public static final Parcelable.Creator<PadRightsProductDTO> CREATOR = new Parcelable.Creator<PadRightsProductDTO>() {
        @Override
        public PadRightsProductDTO createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public PadRightsProductDTO[] newArray(int i) {
            return newTypedArray(i);
        }

        public PadRightsProductDTO fromParcel(Parcel parcel) {
            return new PadRightsProductDTO(parcel);
        }

        public PadRightsProductDTO[] newTypedArray(int i) {
            return new PadRightsProductDTO[i];
        }
    };
    @SerializedName("name")
    public String name;
    /**
     * price and productId are longs and are read and written with readLong and writeLong.
     * Switching one of these calls to an int call would shift every later value in a Parcel.
     */
    @SerializedName("price")
    public long price;
    @SerializedName("productId")
    public long productId;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldKey = archiveReader.nextMemberHash();
            if (fieldKey > 0) {
                switch (fieldKey) {
                    case 31416:
                        this.name = archiveReader.readString();
                        break;
                    case 38692:
                        this.productId = archiveReader.readLong();
                        break;
                    case 46870:
                        this.price = archiveReader.readLong();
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
        parcel.writeInt(46870);
        parcel.writeLong(this.price);
        parcel.writeInt(38692);
        parcel.writeLong(this.productId);
        parcel.writeInt(31416);
        parcel.writeString(this.name);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PadRightsProductDTO() {
    }

    /**
     * Reads pairs until the -1 terminator. Both long tags are read with readLong to match
     * writeToParcel.
     */
    private PadRightsProductDTO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            switch (readInt) {
                case -1:
                    return;
                default:
                    switch (readInt) {
                        case 31416:
                            this.name = parcel.readString();
                            break;
                        case 38692:
                            this.productId = parcel.readLong();
                            break;
                        case 46870:
                            this.price = parcel.readLong();
                            break;
                        default:
                            break;
                    }
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it returns an array of the same length in
     * which null elements map to null.
     */
    public static DPObject[] toDPObjects(PadRightsProductDTO[] padRightsProductDTOArr) {
        if (padRightsProductDTOArr == null || padRightsProductDTOArr.length <= 0) {
            return null;
        }
        DPObject[] dPObjectArr = new DPObject[padRightsProductDTOArr.length];
        int length = padRightsProductDTOArr.length;
        for (int i = 0; i < length; i++) {
            if (padRightsProductDTOArr[i] != null) {
                dPObjectArr[i] = padRightsProductDTOArr[i].toDPObject();
            } else {
                dPObjectArr[i] = null;
            }
        }
        return dPObjectArr;
    }

    public DPObject toDPObject() {
        // Both longs are stored with putLong, so their full 64-bit range survives the conversion.
        return new DPObject("PadRightsProductDTO").edit().putLong("price", this.price).putLong("productId", this.productId).putString("name", this.name).generate();
    }

    public String toJson() {
        // Gson writes the annotated names "name", "price" and "productId".
        return new Gson().toJson(this);
    }
}
