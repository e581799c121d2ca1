/*
 * Groups one card's info with its related items and the employees attached to it. It converts the
 * group between the archive stream, an Android Parcel, a DPObject and Gson JSON. Each conversion
 * delegates to the nested types: process uses their archive factories, the Parcel paths use their
 * CREATORs, and toDPObject uses their array converters or toDPObject. writeToParcel emits three
 * keyed values in a fixed order followed by -1, and the private constructor accepts them in any
 * order until that terminator.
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

public class PadGetCardDetailAndEmployee
implements Parcelable,
ArchiveCallback {
    /**
     * getItem returns a new empty instance only for this type's hash and null otherwise;
     * PadGetCardDetailAndEmployeListResVO reads its array through this factory.
     */
    public static final ElementProvider<PadGetCardDetailAndEmployee> DP_CREATOR;
    public static final Parcelable.Creator<PadGetCardDetailAndEmployee> CREATOR;
    /**
     * Named employeeInfo in both JSON and the DPObject, and keyed 8330 in the Parcel and archive
     * formats.
     */
    @SerializedName("employeeInfo")
    public SaasPadOrderEmployeeInfoVO[] employeeInfos;
    /**
     * Named padRelaItemVO in JSON but PadRelaItemVO in the DPObject, and keyed 23195 in the Parcel
     * and archive formats.
     */
    @SerializedName("padRelaItemVO")
    public PadRelaItemVO[] relaItems;
    /**
     * A single nested object rather than an array; it may stay null, which both toDPObject and
     * writeParcelable accept.
     */
    @SerializedName("cardInfo")
    public PadClientCardInfo cardInfo;

    static {
        DP_CREATOR = new ElementProvider<PadGetCardDetailAndEmployee>(){

            @Override
            public PadGetCardDetailAndEmployee getItem(int n) {
                return newInstance(n);
            }

            @Override
            public PadGetCardDetailAndEmployee[] createArray(int n) {
                return newArray(n);
            }

            public PadGetCardDetailAndEmployee[] newArray(int n) {
                return new PadGetCardDetailAndEmployee[n];
            }

            // Only the hash of this type yields an instance
            public PadGetCardDetailAndEmployee newInstance(int n) {
                if (n == 32450) {
                    return new PadGetCardDetailAndEmployee();
                }
                return null;
            }
        };
        CREATOR = new Parcelable.Creator<PadGetCardDetailAndEmployee>(){

            @Override
            public PadGetCardDetailAndEmployee createFromParcel(Parcel parcel) {
                return fromParcel(parcel);
            }

            @Override
            public PadGetCardDetailAndEmployee[] newArray(int n) {
                return typedArray(n);
            }

            public PadGetCardDetailAndEmployee fromParcel(Parcel parcel) {
                return new PadGetCardDetailAndEmployee(parcel);
            }

            public PadGetCardDetailAndEmployee[] typedArray(int n) {
                return new PadGetCardDetailAndEmployee[n];
            }
        };
    }

    public PadGetCardDetailAndEmployee() {
    }

    // Each value is preceded by its field hash; -1 ends the list
    private PadGetCardDetailAndEmployee(Parcel parcel) {
        int n;
        // Keys can appear in any order; writeToParcel emits 23195, 46243 and 8330, then -1.
        while ((n = parcel.readInt()) != -1) {
            switch (n) {
                case 23195: {
                    this.relaItems = parcel.createTypedArray(PadRelaItemVO.CREATOR);
                    break;
                }
                case 46243: {
                    // readParcelable looks up the stored class through the given loader, here one
                    // built around PadClientCardInfo.class, and the result is cast back to that
                    // type.
                    this.cardInfo = (PadClientCardInfo)parcel.readParcelable(new SingleClassLoader(PadClientCardInfo.class));
                    break;
                }
                case 8330: {
                    this.employeeInfos = parcel.createTypedArray(SaasPadOrderEmployeeInfoVO.CREATOR);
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
                case 8330: {
                    // Each nested type supplies its own archive factory, named FACTORY here and
                    // ARCHIVE_CREATOR for PadRelaItemVO.
                    this.employeeInfos = reader.readArray(SaasPadOrderEmployeeInfoVO.FACTORY);
                    break;
                }
                case 23195: {
                    this.relaItems = reader.readArray(PadRelaItemVO.ARCHIVE_CREATOR);
                    break;
                }
                case 46243: {
                    // readObject reads one nested object, unlike the two array fields.
                    this.cardInfo = reader.readObject(PadClientCardInfo.FACTORY);
                    break;
                }
                default: {
                    // Unknown members are consumed so the loop stays aligned on keys.
                    reader.skipAny();
                }
            }
        }
    }

    public static DPObject[] toDPObjectArray(PadGetCardDetailAndEmployee[] arrpadGetCardDetailAndEmployee) {
        // Null or empty input returns null. Null entries are kept as null at their index, so the
        // length matches the input.
        if (arrpadGetCardDetailAndEmployee == null || arrpadGetCardDetailAndEmployee.length <= 0) {
            return null;
        }
        DPObject[] arrdPObject = new DPObject[arrpadGetCardDetailAndEmployee.length];
        int n = arrpadGetCardDetailAndEmployee.length;
        for (int i = 0; i < n; ++i) {
            if (arrpadGetCardDetailAndEmployee[i] != null) {
                arrdPObject[i] = arrpadGetCardDetailAndEmployee[i].toDPObject();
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
        // cardInfo is null-checked here because toDPObject is an instance call; the two arrays are
        // handed unchanged to the nested types' static converters.
        return new DPObject("PadGetCardDetailAndEmployee").edit()
                .putArray("PadRelaItemVO", PadRelaItemVO.toDPObjects(this.relaItems))
                .putObject("cardInfo", this.cardInfo == null ? null : this.cardInfo.toDPObject())
                .putArray("employeeInfo", SaasPadOrderEmployeeInfoVO.toDPObjects(this.employeeInfos))
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // Writes the related items, the card info and the employees in this order, each after its
        // key; the reader does not depend on this order.
        parcel.writeInt(23195);
        parcel.writeTypedArray(this.relaItems, n);
        parcel.writeInt(46243);
        parcel.writeParcelable(this.cardInfo, n);
        parcel.writeInt(8330);
        parcel.writeTypedArray(this.employeeInfos, n);
        // Terminator for the private constructor's loop. Any field added here needs a matching
        // case there under the same key.
        parcel.writeInt(-1);
    }

}
