/*
 * Holds a product's name, price and product id, reads them from an archive stream, and moves them
 * across an Android Parcel or out as a DPObject or Gson JSON. The archive reader, the Parcel
 * writer and the Parcel constructor share one integer tag per field. The Parcel form is a run of
 * tag/value pairs closed by -1, and reads are matched by tag, not by position.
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

public class RightsProductDTO implements Parcelable, ArchiveCallback {
    /**
     * Creates an empty instance only for this type's hash and returns null for all others.
     */
    public static final ElementProvider<RightsProductDTO> DPOBJECT_CREATOR = new ElementProvider<RightsProductDTO>() {
        @Override
        public RightsProductDTO getItem(int i) {
            switch (i) {
                case 64624:
                    return new RightsProductDTO();
                default:
                    return null;
            }
        }

        @Override
        public RightsProductDTO[] createArray(int i) {
            return new RightsProductDTO[i];
        }
    };
    public static final android.os.Parcelable.Creator<RightsProductDTO> CREATOR = new android.os.Parcelable.Creator<RightsProductDTO>() {
        @Override
        public RightsProductDTO createFromParcel(Parcel parcel) {
            return new RightsProductDTO(parcel);
        }

        @Override
        public RightsProductDTO[] newArray(int i) {
            return new RightsProductDTO[i];
        }
    };


    @SerializedName("name")
    public String name;
    /**
     * price and productId are 64-bit and travel as longs in every form. The code applies no unit
     * or scale to price.
     */
    @SerializedName("price")
    public long price;
    @SerializedName("productId")
    public long productId;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // Stops when nextMemberHash returns zero or less. An unknown hash is consumed with skipAny
        // so the following members still line up.
        while (true) {
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 31416:
                    name = archiveReader.readString();
                    continue;
                case 38692:
                    productId = archiveReader.readLong();
                    continue;
                case 46870:
                    price = archiveReader.readLong();
                    continue;
                default:
                    archiveReader.skipAny();
                    continue;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes price, then productId, then name, then -1. The constructor matches by tag, so
        // this order can change without breaking reads.
        parcel.writeInt(46870);
        parcel.writeLong(price);
        parcel.writeInt(38692);
        parcel.writeLong(productId);
        parcel.writeInt(31416);
        parcel.writeString(name);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RightsProductDTO() {

    }

    private RightsProductDTO(Parcel parcel) {
        // Loops until the -1 marker. Every tag written by writeToParcel needs a case here, because
        // a tag without one leaves its value in the parcel and misreads the rest.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                break;
            }
            switch (i) {

                case 31416:
                    name = parcel.readString();
                    break;
                case 38692:
                    productId = parcel.readLong();
                    break;
                case 46870:
                    price = parcel.readLong();
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(RightsProductDTO[] rightsProductDTOS) {
        // Returns null for null or empty input. Otherwise the result has the same length, with
        // null entries kept as null at their index.
        DPObject[] dps = null;
        if (rightsProductDTOS != null && rightsProductDTOS.length > 0) {
            dps = new DPObject[rightsProductDTOS.length];
            int i = 0;
            for (int end = rightsProductDTOS.length; i < end; ++i) {
                if (rightsProductDTOS[i] != null) {
                    dps[i] = rightsProductDTOS[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
        }
        return dps;
    }

    public DPObject toDPObject() {
        // These keys match the @SerializedName names, so DPObject and JSON output use the same
        // field names.
        return new DPObject("RightsProductDTO")
                .edit()
                .putLong("price", price)
                .putLong("productId", productId)
                .putString("name", name)
                .generate();
    }

    public String toJson() {
        // Gson writes price and productId as JSON numbers and name under the key name.
        return new Gson().toJson(this);
    }
}
