/*
 * Holds one page of item results and converts it between archive, Parcel, DPObject and JSON forms.
 * The items and item types are declared here, while the query id, empty message, start and
 * next-start indexes, record count and end flag come from ResultList. process reads an archive
 * stream, while writeToParcel and the private constructor round-trip the object over a Parcel,
 * using one integer tag per field and -1 as the end marker. toDPObject builds a DPObject and
 * toJson uses Gson. isEnd and nextStartIndex use different tags here than in
 * PadQueryItemListResponseVO.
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

public class PadQueryItemListV2VO extends ResultList {
    /**
     * createItem returns a new empty instance only for this class's type key and null for any
     * other key; process fills in the fields afterwards.
     */
    public static final ElementProvider<PadQueryItemListV2VO> ARCHIVE_CREATOR = new ElementProvider() {
        public PadQueryItemListV2VO createItem(int i) {
            return i == 45723 ? new PadQueryItemListV2VO() : null;
        }

        public PadQueryItemListV2VO[] newTypedArray(int i) {
            return new PadQueryItemListV2VO[i];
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
     * Parcelable factory: createFromParcel delegates to the private Parcel constructor, and
     * newArray returns an array of nulls of length i.
     */
    public static final Parcelable.Creator<PadQueryItemListV2VO> CREATOR = new Parcelable.Creator<PadQueryItemListV2VO>() {
        @Override
        public PadQueryItemListV2VO createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public PadQueryItemListV2VO[] newArray(int i) {
            return newTypedArray(i);
        }

        public PadQueryItemListV2VO fromParcel(Parcel parcel) {
            return new PadQueryItemListV2VO(parcel);
        }

        public PadQueryItemListV2VO[] newTypedArray(int i) {
            return new PadQueryItemListV2VO[i];
        }
    };
    /**
     * JSON calls this array "list", while toDPObject stores it under "List".
     */
    @SerializedName("list")
    public PadItemInfoDTO[] items;
    @SerializedName("itemTypeList")
    public PadItemTypeInfoDTO[] itemTypeList;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldKey = archiveReader.nextMemberHash();
            if (fieldKey > 0) {
                switch (fieldKey) {
                    case 3851:
                        this.isEnd = archiveReader.readBoolean();
                        break;
                    case 6013:
                        this.recordCount = archiveReader.readInt();
                        break;
                    case 9370:
                        this.items = archiveReader.readArray(PadItemInfoDTO.ARRAY_FACTORY);
                        break;
                    case 11655:
                        this.queryId = archiveReader.readString();
                        break;
                    case 22275:
                        this.nextStartIndex = archiveReader.readInt();
                        break;
                    case 24074:
                        this.itemTypeList = archiveReader.readArray(PadItemTypeInfoDTO.ARRAY_FACTORY);
                        break;
                    case 42085:
                        this.emptyMsg = archiveReader.readString();
                        break;
                    case 43620:
                        this.startIndex = archiveReader.readInt();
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
        parcel.writeInt(11655);
        parcel.writeString(this.queryId);
        parcel.writeInt(42085);
        parcel.writeString(this.emptyMsg);
        parcel.writeInt(22275);
        parcel.writeInt(this.nextStartIndex);
        parcel.writeInt(3851);
        // The boolean is stored as an int, and the constructor reads only 1 as true.
        parcel.writeInt(this.isEnd ? 1 : 0);
        parcel.writeInt(43620);
        parcel.writeInt(this.startIndex);
        parcel.writeInt(6013);
        parcel.writeInt(this.recordCount);
        parcel.writeInt(24074);
        parcel.writeTypedArray(this.itemTypeList, i);
        parcel.writeInt(9370);
        parcel.writeTypedArray(this.items, i);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PadQueryItemListV2VO() {
    }

    /**
     * Reads tag/value pairs until it reaches -1. Each tag must be followed by a value of the type
     * it was written with, or the rest of the record is misread.
     */
    private PadQueryItemListV2VO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            switch (readInt) {
                case -1:
                    return;
                default:
                    switch (readInt) {
                        case 3851:
                            this.isEnd = parcel.readInt() == 1;
                            break;
                        case 6013:
                            this.recordCount = parcel.readInt();
                            break;
                        case 9370:
                            this.items = parcel.createTypedArray(PadItemInfoDTO.CREATOR);
                            break;
                        case 11655:
                            this.queryId = parcel.readString();
                            break;
                        case 22275:
                            this.nextStartIndex = parcel.readInt();
                            break;
                        case 24074:
                            this.itemTypeList = parcel.createTypedArray(PadItemTypeInfoDTO.CREATOR);
                            break;
                        case 42085:
                            this.emptyMsg = parcel.readString();
                            break;
                        case 43620:
                            this.startIndex = parcel.readInt();
                            break;
                        default:
                            break;
                    }
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it maps each element to its DPObject one to
     * one, and null elements stay null at the same index.
     */
    public static DPObject[] toDPObjects(PadQueryItemListV2VO[] padQueryItemListV2VOArr) {
        if (padQueryItemListV2VOArr == null || padQueryItemListV2VOArr.length <= 0) {
            return null;
        }
        DPObject[] dPObjectArr = new DPObject[padQueryItemListV2VOArr.length];
        int length = padQueryItemListV2VOArr.length;
        for (int i = 0; i < length; i++) {
            if (padQueryItemListV2VOArr[i] != null) {
                dPObjectArr[i] = padQueryItemListV2VOArr[i].toDPObject();
            } else {
                dPObjectArr[i] = null;
            }
        }
        return dPObjectArr;
    }

    @Override
    public DPObject toDPObject() {
        // The DPObject keys are capitalised ("QueryID", "List", "IsEnd"…), unlike the Gson names,
        // while "itemTypeList" stays lower-case. Code that reads this DPObject must use these
        // exact keys.
        return new DPObject("PadQueryItemListV2VO").edit().putString("QueryID", this.queryId).putString("EmptyMsg", this.emptyMsg).putInt("NextStartIndex", this.nextStartIndex).putBoolean("IsEnd", this.isEnd).putInt("StartIndex", this.startIndex).putInt("RecordCount", this.recordCount).putArray("itemTypeList", PadItemTypeInfoDTO.toDPObjectArray(this.itemTypeList)).putArray("List", PadItemInfoDTO.toDPObjectArray(this.items)).generate();
    }

    @Override
    public String toJson() {
        // Gson serialises the inherited ResultList fields as well and, by default, drops nulls and
        // static fields.
        return new Gson().toJson(this);
    }
}
