/*
 * Wraps an array of PadGetCardDetailAndEmployee records and converts it between the archive
 * stream, an Android Parcel, a DPObject and Gson JSON. Every conversion hands the elements to
 * PadGetCardDetailAndEmployee. process reads them with its DP_CREATOR, the Parcel paths use its
 * CREATOR, and toDPObject uses its toDPObjectArray. The Parcel layout is one keyed typed array
 * followed by -1, which the private constructor reads back.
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

public class PadGetCardDetailAndEmployeListResVO
implements Parcelable,
ArchiveCallback {
    /**
     * getItem creates an empty instance only for the matching type hash and returns null for any
     * other; createArray sizes a typed array.
     */
    public static final ElementProvider<PadGetCardDetailAndEmployeListResVO> DP_CREATOR;
    public static final Parcelable.Creator<PadGetCardDetailAndEmployeListResVO> CREATOR;
    /**
     * JSON key is cardDetailAndEmployee, the DPObject stores the array under
     * CardDetailAndEmployee, and the Parcel and archive formats key it as 16923.
     */
    @SerializedName("cardDetailAndEmployee")
    public PadGetCardDetailAndEmployee[] cardDetailAndEmployees;

    static {
        DP_CREATOR = new ElementProvider<PadGetCardDetailAndEmployeListResVO>(){

            @Override
            public PadGetCardDetailAndEmployeListResVO getItem(int n) {
                return newInstance(n);
            }

            @Override
            public PadGetCardDetailAndEmployeListResVO[] createArray(int n) {
                return newArray(n);
            }

            public PadGetCardDetailAndEmployeListResVO[] newArray(int n) {
                return new PadGetCardDetailAndEmployeListResVO[n];
            }

            // Only the hash of this type yields an instance
            public PadGetCardDetailAndEmployeListResVO newInstance(int n) {
                if (n == 37234) {
                    return new PadGetCardDetailAndEmployeListResVO();
                }
                return null;
            }
        };
        CREATOR = new Parcelable.Creator<PadGetCardDetailAndEmployeListResVO>(){

            @Override
            public PadGetCardDetailAndEmployeListResVO createFromParcel(Parcel parcel) {
                return fromParcel(parcel);
            }

            @Override
            public PadGetCardDetailAndEmployeListResVO[] newArray(int n) {
                return typedArray(n);
            }

            public PadGetCardDetailAndEmployeListResVO fromParcel(Parcel parcel) {
                return new PadGetCardDetailAndEmployeListResVO(parcel);
            }

            public PadGetCardDetailAndEmployeListResVO[] typedArray(int n) {
                return new PadGetCardDetailAndEmployeListResVO[n];
            }
        };
    }

    public PadGetCardDetailAndEmployeListResVO() {
    }

    // Each value is preceded by its field hash; -1 ends the list
    private PadGetCardDetailAndEmployeListResVO(Parcel parcel) {
        int n;
        // Reads key/value pairs until -1. Key 16923 is the only one known, so a Parcel from
        // writeToParcel holds exactly one pair before the terminator.
        while ((n = parcel.readInt()) != -1) {
            switch (n) {
                case 16923: {
                    // createTypedArray rebuilds each element through
                    // PadGetCardDetailAndEmployee.CREATOR, matching the writeTypedArray call in
                    // writeToParcel.
                    this.cardDetailAndEmployees = parcel.createTypedArray(PadGetCardDetailAndEmployee.CREATOR);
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
                case 16923: {
                    // Elements come from PadGetCardDetailAndEmployee.DP_CREATOR, whose getItem
                    // returns null for any type hash except that element type's own.
                    this.cardDetailAndEmployees = reader.readArray(PadGetCardDetailAndEmployee.DP_CREATOR);
                    break;
                }
                default: {
                    // Consuming the unknown member's value keeps the reader positioned on the next
                    // key.
                    reader.skipAny();
                }
            }
        }
    }

    public static DPObject[] toDPObjectArray(PadGetCardDetailAndEmployeListResVO[] arrpadGetCardDetailAndEmployeListResVO) {
        // Null or empty input returns null. Otherwise the result has the same length, and null
        // entries stay null.
        if (arrpadGetCardDetailAndEmployeListResVO == null || arrpadGetCardDetailAndEmployeListResVO.length <= 0) {
            return null;
        }
        DPObject[] arrdPObject = new DPObject[arrpadGetCardDetailAndEmployeListResVO.length];
        int n = arrpadGetCardDetailAndEmployeListResVO.length;
        for (int i = 0; i < n; ++i) {
            if (arrpadGetCardDetailAndEmployeListResVO[i] != null) {
                arrdPObject[i] = arrpadGetCardDetailAndEmployeListResVO[i].toDPObject();
                continue;
            }
            arrdPObject[i] = null;
        }
        return arrdPObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DPObject toDPObject() {
        // The nested array goes through PadGetCardDetailAndEmployee.toDPObjectArray, so a null or
        // empty field is stored as a null array.
        return new DPObject("PadGetCardDetailAndEmployeListResVO").edit()
                .putArray("CardDetailAndEmployee", PadGetCardDetailAndEmployee.toDPObjectArray(this.cardDetailAndEmployees))
                .generate();
    }

    public String toJson() {
        // Field names come from @SerializedName, so the array appears under cardDetailAndEmployee.
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(16923);
        // writeTypedArray writes the length and then calls each element's writeToParcel with the
        // same flags n. A null array is written as length -1 and read back as null.
        parcel.writeTypedArray(this.cardDetailAndEmployees, n);
        // Terminator that ends the private constructor's read loop.
        parcel.writeInt(-1);
    }

}
