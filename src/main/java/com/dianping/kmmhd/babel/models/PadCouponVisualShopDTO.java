/*
 * Holds a shop's numeric id and name and converts them between four forms: the archive stream read
 * by process, an Android Parcel, a DPObject and Gson JSON. The Parcel and archive formats tag each
 * value with the same integer key. For that reason writeToParcel and the private Parcel
 * constructor must agree on the keys and on the -1 terminator. DP_CREATOR supplies empty instances
 * for archive reading, and CREATOR rebuilds instances from Parcels.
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

public class PadCouponVisualShopDTO
implements Parcelable,
ArchiveCallback {
    /**
     * Archive-side factory: getItem returns a fresh empty instance only for the matching type hash
     * and null for any other, and createArray sizes a typed array.
     */
    public static final ElementProvider<PadCouponVisualShopDTO> DP_CREATOR;
    /**
     * Parcelable factory; createFromParcel delegates to the private key-driven constructor.
     */
    public static final Parcelable.Creator<PadCouponVisualShopDTO> CREATOR;
    /**
     * Named shopID in both Gson JSON and the DPObject, and keyed 13499 in the Parcel and archive
     * formats.
     */
    @SerializedName("shopID")
    public int shopId;
    @SerializedName("shopName")
    public String shopName;

    static {
        DP_CREATOR = new ElementProvider<PadCouponVisualShopDTO>(){

            @Override
            public PadCouponVisualShopDTO getItem(int n) {
                return newInstance(n);
            }

            @Override
            public PadCouponVisualShopDTO[] createArray(int n) {
                return newArray(n);
            }

            public PadCouponVisualShopDTO[] newArray(int n) {
                return new PadCouponVisualShopDTO[n];
            }

            // Only the hash of this type yields an instance
            public PadCouponVisualShopDTO newInstance(int n) {
                if (n == 55179) {
                    return new PadCouponVisualShopDTO();
                }
                return null;
            }
        };
        CREATOR = new Parcelable.Creator<PadCouponVisualShopDTO>(){

            @Override
            public PadCouponVisualShopDTO createFromParcel(Parcel parcel) {
                return fromParcel(parcel);
            }

            @Override
            public PadCouponVisualShopDTO[] newArray(int n) {
                return typedArray(n);
            }

            public PadCouponVisualShopDTO fromParcel(Parcel parcel) {
                return new PadCouponVisualShopDTO(parcel);
            }

            public PadCouponVisualShopDTO[] typedArray(int n) {
                return new PadCouponVisualShopDTO[n];
            }
        };
    }

    public PadCouponVisualShopDTO() {
    }

    // Each value is preceded by its field hash; -1 ends the list
    private PadCouponVisualShopDTO(Parcel parcel) {
        int n;
        // The loop stops only on -1, so a Parcel written by writeToParcel is read up to and
        // including its terminator. Keys may arrive in any order because each one is matched in
        // the switch.
        while ((n = parcel.readInt()) != -1) {
            switch (n) {
                case 13499: {
                    this.shopId = parcel.readInt();
                    break;
                }
                case 46537: {
                    this.shopName = parcel.readString();
                }
            }
        }
    }

    // Reads fields by member hash until a non-positive hash; unknown members are skipped
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        int hash;
        while ((hash = reader.nextMemberHash()) > 0) {
            switch (hash) {
                case 13499: {
                    this.shopId = reader.readInt();
                    break;
                }
                case 46537: {
                    this.shopName = reader.readString();
                    break;
                }
                default: {
                    // skipAny consumes the unknown member's value, so the next nextMemberHash call
                    // starts at the following key.
                    reader.skipAny();
                }
            }
        }
    }

    public static DPObject[] toDPObjectArray(PadCouponVisualShopDTO[] arrpadCouponVisualShopDTO) {
        // Null or zero-length input yields null rather than an empty array.
        if (arrpadCouponVisualShopDTO == null || arrpadCouponVisualShopDTO.length <= 0) {
            return null;
        }
        DPObject[] arrdPObject = new DPObject[arrpadCouponVisualShopDTO.length];
        int n = arrpadCouponVisualShopDTO.length;
        for (int i = 0; i < n; ++i) {
            // Null entries stay null at the same index, so [a, null] becomes [a.toDPObject(),
            // null] and the length is preserved.
            if (arrpadCouponVisualShopDTO[i] != null) {
                arrdPObject[i] = arrpadCouponVisualShopDTO[i].toDPObject();
                continue;
            }
            arrdPObject[i] = null;
        }
        return arrdPObject;
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    public DPObject toDPObject() {
        return new DPObject("PadCouponVisualShopDTO").edit()
                .putString("shopName", this.shopName)
                .putInt("shopID", this.shopId)
                .generate();
    }

    public String toJson() {
        // Gson takes the keys from @SerializedName, giving shopID and shopName; the static factory
        // fields are not serialized.
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // Writes the name and then the id, each after its key, and ends with -1, the value that
        // stops the private constructor's loop.
        parcel.writeInt(46537);
        parcel.writeString(this.shopName);
        parcel.writeInt(13499);
        parcel.writeInt(this.shopId);
        parcel.writeInt(-1);
    }

}
