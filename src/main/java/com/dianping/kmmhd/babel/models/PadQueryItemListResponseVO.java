/*
 * Holds a paged item-list response and moves it between four forms. It carries an item array, an
 * end flag and a next start index, plus the baseData, msg and code fields inherited from
 * BaseResponseVO. process fills it from an archive stream, writeToParcel and the private Parcel
 * constructor round-trip it across Android IPC, toDPObject copies it into a DPObject, and toJson
 * renders it with Gson. The archive reader and the Parcel code use the same integer tag for each
 * field, so fields are matched by tag rather than by position, and a -1 tag closes a Parcel
 * record.
 */
package com.dianping.kmmhd.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PadQueryItemListResponseVO extends BaseResponseVO {
    /**
     * Archive factory for this type. createItem builds an empty instance only when asked for this
     * class's own type key and returns null for any other key; the field values are filled in
     * afterwards by process.
     */
    public static final ElementProvider<PadQueryItemListResponseVO> ARCHIVE_CREATOR3 = new ElementProvider() {
        public PadQueryItemListResponseVO createItem(int i) {
            return i == 33496 ? new PadQueryItemListResponseVO() : null;
        }

        public PadQueryItemListResponseVO[] newTypedArray(int i) {
            return new PadQueryItemListResponseVO[i];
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
     * Parcelable factory that Android calls to rebuild instances. Each instance is read by the
     * private Parcel constructor, and newArray only allocates a null-filled array of the requested
     * length.
     */
    public static final Parcelable.Creator<PadQueryItemListResponseVO> CREATOR = new Parcelable.Creator<PadQueryItemListResponseVO>() {
        @Override
        public PadQueryItemListResponseVO createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public PadQueryItemListResponseVO[] newArray(int i) {
            return newTypedArray(i);
        }

        public PadQueryItemListResponseVO fromParcel(Parcel parcel) {
            return new PadQueryItemListResponseVO(parcel);
        }

        public PadQueryItemListResponseVO[] newTypedArray(int i) {
            return new PadQueryItemListResponseVO[i];
        }
    };
    /**
     * Gson uses the annotated names as the JSON keys, so "data" on the wire maps to dataItems
     * here.
     */
    @SerializedName("data")
    public PadItemInfoDTO[] dataItems;
    @SerializedName("isEnd")
    public boolean isEnd;
    @SerializedName("nextStartIndex")
    public int nextStartIndex;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldKey = archiveReader.nextMemberHash();
            if (fieldKey > 0) {
                switch (fieldKey) {
                    case 839:
                        this.baseData = archiveReader.readObject(BaseData.ARCHIVE_CREATOR);
                        break;
                    case 9562:
                        this.nextStartIndex = archiveReader.readInt();
                        break;
                    case 42880:
                        this.msg = archiveReader.readString();
                        break;
                    case 44483:
                        this.code = archiveReader.readInt();
                        break;
                    case 61316:
                        this.dataItems = archiveReader.readArray(PadItemInfoDTO.ARRAY_FACTORY);
                        break;
                    case 65197:
                        this.isEnd = archiveReader.readBoolean();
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
        parcel.writeInt(839);
        parcel.writeParcelable(this.baseData, i);
        parcel.writeInt(42880);
        parcel.writeString(this.msg);
        parcel.writeInt(44483);
        parcel.writeInt(this.code);
        parcel.writeInt(9562);
        parcel.writeInt(this.nextStartIndex);
        parcel.writeInt(65197);
        // The boolean goes out as an int, 1 for true and 0 for false, and the reader treats only 1
        // as true.
        parcel.writeInt(this.isEnd ? 1 : 0);
        parcel.writeInt(61316);
        parcel.writeTypedArray(this.dataItems, i);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PadQueryItemListResponseVO() {
    }

    /**
     * Consumes tag/value pairs until it reads the -1 terminator written by writeToParcel.
     */
    private PadQueryItemListResponseVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            switch (readInt) {
                case -1:
                    return;
                default:
                    switch (readInt) {
                        case 839:
                            // readParcelable is given a SingleClassLoader built for BaseData as
                            // its class loader.
                            this.baseData = (BaseData) parcel.readParcelable(new SingleClassLoader(BaseData.class));
                            break;
                        case 9562:
                            this.nextStartIndex = parcel.readInt();
                            break;
                        case 42880:
                            this.msg = parcel.readString();
                            break;
                        case 44483:
                            this.code = parcel.readInt();
                            break;
                        case 61316:
                            this.dataItems = parcel.createTypedArray(PadItemInfoDTO.CREATOR);
                            break;
                        case 65197:
                            this.isEnd = parcel.readInt() == 1;
                            break;
                        default:
                            break;
                    }
            }
        }
    }

    /**
     * Returns null, not an empty array, for null or zero-length input. Otherwise the result has
     * the same length and keeps null slots: [a, null, b] becomes [a.toDPObject(), null,
     * b.toDPObject()].
     */
    public static DPObject[] toDPObjects(PadQueryItemListResponseVO[] padQueryItemListResponseVOArr) {
        if (padQueryItemListResponseVOArr == null || padQueryItemListResponseVOArr.length <= 0) {
            return null;
        }
        DPObject[] dPObjectArr = new DPObject[padQueryItemListResponseVOArr.length];
        int length = padQueryItemListResponseVOArr.length;
        for (int i = 0; i < length; i++) {
            if (padQueryItemListResponseVOArr[i] != null) {
                dPObjectArr[i] = padQueryItemListResponseVOArr[i].toDPObject();
            } else {
                dPObjectArr[i] = null;
            }
        }
        return dPObjectArr;
    }

    @Override
    public DPObject toDPObject() {
        // The DPObject keys match the Gson names ("data", "isEnd" and so on). A null baseData is
        // stored as a null object, and the items are converted by PadItemInfoDTO.toDPObjectArray.
        return new DPObject("PadQueryItemListResponseVO").edit().putObject("baseData", this.baseData == null ? null : this.baseData.toDPObject()).putString("msg", this.msg).putInt("code", this.code).putInt("nextStartIndex", this.nextStartIndex).putBoolean("isEnd", this.isEnd).putArray("data", PadItemInfoDTO.toDPObjectArray(this.dataItems)).generate();
    }

    @Override
    public String toJson() {
        // Creates a new Gson on every call. By default Gson skips static fields such as the two
        // factories and leaves out fields whose value is null.
        return new Gson().toJson(this);
    }
}
