/*
 * Holds an item-type response and converts it between archive, Parcel, DPObject and JSON forms. It
 * carries an array of type entries plus the baseData, msg and code fields from BaseResponseVO.
 * process reads tagged archive members, writeToParcel and the private constructor mirror each
 * other over a Parcel with -1 ending the record, and toDPObject and toJson produce the other two
 * forms. Its tags for the base fields and for "data" are the same numbers
 * PadQueryItemListResponseVO uses, although the array here holds PadItemTypeInfoDTO rather than
 * PadItemInfoDTO.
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

public class PadQueryItemTypeResponseVO extends BaseResponseVO {
    /**
     * createItem builds an empty instance only for this class's type key and returns null
     * otherwise; newTypedArray backs createArray.
     */
    public static final ElementProvider<PadQueryItemTypeResponseVO> ARCHIVE_CREATOR4 = new ElementProvider() {
        public PadQueryItemTypeResponseVO createItem(int i) {
            return i == 44192 ? new PadQueryItemTypeResponseVO() : null;
        }

        public PadQueryItemTypeResponseVO[] newTypedArray(int i) {
            return new PadQueryItemTypeResponseVO[i];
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
     * Android rebuilds instances through this factory: createFromParcel runs the private Parcel
     * constructor, and newArray allocates a null-filled array.
     */
    public static final Parcelable.Creator<PadQueryItemTypeResponseVO> CREATOR = new Parcelable.Creator<PadQueryItemTypeResponseVO>() {
        @Override
        public PadQueryItemTypeResponseVO createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public PadQueryItemTypeResponseVO[] newArray(int i) {
            return newTypedArray(i);
        }

        public PadQueryItemTypeResponseVO fromParcel(Parcel parcel) {
            return new PadQueryItemTypeResponseVO(parcel);
        }

        public PadQueryItemTypeResponseVO[] newTypedArray(int i) {
            return new PadQueryItemTypeResponseVO[i];
        }
    };
    /**
     * Shares the JSON key "data" with the item-list response, but its elements are type entries.
     */
    @SerializedName("data")
    public PadItemTypeInfoDTO[] typeItems;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldKey = archiveReader.nextMemberHash();
            if (fieldKey > 0) {
                switch (fieldKey) {
                    case 839:
                        this.baseData = archiveReader.readObject(BaseData.ARCHIVE_CREATOR);
                        break;
                    case 42880:
                        this.msg = archiveReader.readString();
                        break;
                    case 44483:
                        this.code = archiveReader.readInt();
                        break;
                    case 61316:
                        this.typeItems = archiveReader.readArray(PadItemTypeInfoDTO.ARRAY_FACTORY);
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
        parcel.writeInt(61316);
        parcel.writeTypedArray(this.typeItems, i);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PadQueryItemTypeResponseVO() {
    }

    /**
     * Loops over tag/value pairs until it reads -1.
     */
    private PadQueryItemTypeResponseVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            switch (readInt) {
                case -1:
                    return;
                default:
                    switch (readInt) {
                        case 839:
                            // The SingleClassLoader for BaseData is passed as the loader to
                            // readParcelable.
                            this.baseData = (BaseData) parcel.readParcelable(new SingleClassLoader(BaseData.class));
                            break;
                        case 42880:
                            this.msg = parcel.readString();
                            break;
                        case 44483:
                            this.code = parcel.readInt();
                            break;
                        case 61316:
                            this.typeItems = parcel.createTypedArray(PadItemTypeInfoDTO.CREATOR);
                            break;
                        default:
                            break;
                    }
            }
        }
    }

    /**
     * Null or zero-length input yields null. Otherwise the output has the input's length, with
     * null entries preserved.
     */
    public static DPObject[] toDPObjects(PadQueryItemTypeResponseVO[] padQueryItemTypeResponseVOArr) {
        if (padQueryItemTypeResponseVOArr == null || padQueryItemTypeResponseVOArr.length <= 0) {
            return null;
        }
        DPObject[] dPObjectArr = new DPObject[padQueryItemTypeResponseVOArr.length];
        int length = padQueryItemTypeResponseVOArr.length;
        for (int i = 0; i < length; i++) {
            if (padQueryItemTypeResponseVOArr[i] != null) {
                dPObjectArr[i] = padQueryItemTypeResponseVOArr[i].toDPObject();
            } else {
                dPObjectArr[i] = null;
            }
        }
        return dPObjectArr;
    }

    @Override
    public DPObject toDPObject() {
        // A null baseData becomes a null DPObject entry, and the type array is converted by
        // PadItemTypeInfoDTO.toDPObjectArray under the key "data".
        return new DPObject("PadQueryItemTypeResponseVO").edit().putObject("baseData", this.baseData == null ? null : this.baseData.toDPObject()).putString("msg", this.msg).putInt("code", this.code).putArray("data", PadItemTypeInfoDTO.toDPObjectArray(this.typeItems)).generate();
    }

    @Override
    public String toJson() {
        // Builds a fresh Gson per call, which uses the @SerializedName keys.
        return new Gson().toJson(this);
    }
}
