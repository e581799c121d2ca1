/*
 * Wraps an int code, a msg string and a nested BaseData, and converts them to and from an Android
 * Parcel, the archive stream, a DPObject and a Gson JSON string. In each form the nested BaseData
 * goes through BaseData's own code. Parcels use writeParcelable and readParcelable, the archive
 * uses BaseData.ARCHIVE_CREATOR, and the DPObject form uses BaseData.toDPObject. The parcel writer
 * and the private constructor must agree on each field's tag and on the width of its value,
 * because the reader dispatches only on the tag it has just read.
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

public class BaseResponseVO implements Parcelable, ArchiveCallback {
    /**
     * createInstance answers only id 11899 with a new empty instance and null otherwise; getItem
     * and createArray forward to the typed helpers.
     */
    public static final ElementProvider<BaseResponseVO> ARCHIVE_CREATOR = new ElementProvider() {
        public BaseResponseVO createInstance(int i) {
            if (i == 11899) {
                return new BaseResponseVO();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int i) {
            return createInstance(i);
        }

        public BaseResponseVO[] createInstanceArray(int i) {
            return new BaseResponseVO[i];
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return createInstanceArray(i);
        }
    };
    /**
     * Parcel factory whose createFromParcel runs the private tag-dispatching constructor, and
     * whose newArray returns an array of nulls.
     */
    public static final Creator<BaseResponseVO> CREATOR = new Creator() {
        public BaseResponseVO fromParcel(Parcel parcel) {
            return new BaseResponseVO(parcel);
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public BaseResponseVO[] newTypedArray(int i) {
            return new BaseResponseVO[i];
        }

        @Override
        public java.lang.Object[] newArray(int i) {
            return newTypedArray(i);
        }
    };
    @SerializedName("baseData")
    public BaseData baseData;
    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public int code;

    @Override
    public int describeContents() {
        return 0;
    }

    public BaseResponseVO() {}

    // Reads fields tagged by their hash until the -1 terminator.
    private BaseResponseVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 839:
                        // The loader passed here is built from BaseData.class, and the cast
                        // assumes that the value stored under tag 839 is a BaseData, as
                        // writeToParcel puts it.
                        this.baseData = (BaseData) parcel.readParcelable(new SingleClassLoader(BaseData.class));
                        break;
                    case 42880:
                        // Read with readString to match the writeString under tag 42880; a null
                        // msg is written and read through the same pair.
                        this.msg = parcel.readString();
                        break;
                    case 44483:
                        this.code = parcel.readInt();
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
        // Example: code 0 and a BaseData give 839, the nested parcelable, 42880, the msg string,
        // 44483, 0, -1; -1 must stay last because it ends the reading loop.
        parcel.writeInt(839);
        parcel.writeParcelable(this.baseData, i);
        parcel.writeInt(42880);
        parcel.writeString(this.msg);
        parcel.writeInt(44483);
        parcel.writeInt(this.code);
        parcel.writeInt(-1);
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int hash = archiveReader.nextMemberHash();
            // Zero or a negative hash ends the loop; skipAny consumes members with unknown hashes
            // so the rest still parse.
            if (hash > 0) {
                switch (hash) {
                    case 839:
                        this.baseData = archiveReader.readObject(BaseData.ARCHIVE_CREATOR);
                        break;
                    case 42880:
                        this.msg = archiveReader.readString();
                        break;
                    case 44483:
                        this.code = archiveReader.readInt();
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

    public static DPObject[] toDPObjects(BaseResponseVO[] baseResponseVOArr) {
        // Null or zero-length input returns null; each null element maps to a null slot at the
        // same index, and the output length equals the input length.
        if (baseResponseVOArr == null || baseResponseVOArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[baseResponseVOArr.length];
        int length = baseResponseVOArr.length;
        for (int i = 0; i < length; i++) {
            if (baseResponseVOArr[i] != null) {
                dpObjects[i] = baseResponseVOArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        // The nested BaseData is converted first, and a null baseData puts null under the
        // "baseData" key.
        DPObject dPObject = this.baseData == null ? null : this.baseData.toDPObject();
        return new DPObject("BaseResponseVO").edit().putObject("baseData", dPObject).putString("msg", this.msg).putInt("code", this.code).generate();
    }

    public String toJson() {
        // JSON uses the @SerializedName names, so baseData is nested as an object under "baseData"
        // beside "msg" and "code".
        return new Gson().toJson(this);
    }
}
