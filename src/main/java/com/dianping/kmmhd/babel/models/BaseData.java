/*
 * Holds three values (nextStartIndex, isEnd and a nested data value) and converts them to and from
 * an Android Parcel, the archive stream read through ArchiveReader, a DPObject and a Gson JSON
 * string. Each field has one integer tag, shared by writeToParcel, the private constructor and
 * process. Readers dispatch on that tag, so field order in the stream is free, but tags and value
 * widths must agree on both sides. The field type Object is a model class from this package, not
 * java.lang.Object: it has its own ARCHIVE_CREATOR and toDPObject. That is why the overrides below
 * spell java.lang.Object out in full.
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

public class BaseData implements Parcelable, ArchiveCallback {
    /**
     * Archive factory: createInstance returns a new empty BaseData only for the id 25357 and null
     * for any other id; getItem and createArray are the raw-type overrides and just forward to the
     * typed helpers.
     */
    public static final ElementProvider<BaseData> ARCHIVE_CREATOR = new ElementProvider() {
        public BaseData createInstance(int i) {
            if (i == 25357) {
                return new BaseData();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int i) {
            return createInstance(i);
        }

        public BaseData[] createInstanceArray(int i) {
            return new BaseData[i];
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return createInstanceArray(i);
        }
    };
    /**
     * Parcel factory: createFromParcel forwards to the private constructor, and newArray gives an
     * array of nulls of the requested length.
     */
    public static final Creator<BaseData> CREATOR = new Creator() {
        public BaseData fromParcel(Parcel parcel) {
            return new BaseData(parcel);
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public BaseData[] newTypedArray(int i) {
            return new BaseData[i];
        }

        @Override
        public java.lang.Object[] newArray(int i) {
            return newTypedArray(i);
        }
    };
    @SerializedName("nextStartIndex")
    public int nextStartIndex;
    @SerializedName("isEnd")
    public boolean isEnd;
    @SerializedName("data")
    public Object data;

    @Override
    public int describeContents() {
        return 0;
    }

    public BaseData() {}

    // Reads fields tagged by their hash until the -1 terminator.
    private BaseData(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 61316:
                        this.data = (Object) parcel.readParcelable(new SingleClassLoader(Object.class));
                        break;
                    case 65197:
                        // The writer stores isEnd as 1 or 0; here only 1 reads back as true, so
                        // any other int becomes false.
                        this.isEnd = parcel.readInt() == 1;
                        break;
                    case 9562:
                        this.nextStartIndex = parcel.readInt();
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
        // For nextStartIndex 20 and isEnd true the stream is 9562, 20, 65197, 1, 61316, the data
        // parcelable, then -1; the trailing -1 is what ends the constructor's loop, so it must
        // stay last.
        parcel.writeInt(9562);
        parcel.writeInt(this.nextStartIndex);
        parcel.writeInt(65197);
        parcel.writeInt(this.isEnd ? 1 : 0);
        parcel.writeInt(61316);
        parcel.writeParcelable(this.data, i);
        parcel.writeInt(-1);
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int hash = archiveReader.nextMemberHash();
            // A zero or negative hash ends the member list; unknown positive hashes go to skipAny
            // so later members are still read.
            if (hash > 0) {
                switch (hash) {
                    case 61316:
                        this.data = archiveReader.readObject(Object.ARCHIVE_CREATOR);
                        break;
                    case 65197:
                        this.isEnd = archiveReader.readBoolean();
                        break;
                    case 9562:
                        this.nextStartIndex = archiveReader.readInt();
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

    public static DPObject[] toDPObjects(BaseData[] baseDataArr) {
        // A null or empty input gives null, not an empty array; otherwise the output has the same
        // length and keeps null entries at their index, so [a, null] becomes [a.toDPObject(),
        // null].
        if (baseDataArr == null || baseDataArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[baseDataArr.length];
        int length = baseDataArr.length;
        for (int i = 0; i < length; i++) {
            if (baseDataArr[i] != null) {
                dpObjects[i] = baseDataArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        // Keys match the @SerializedName names; a null data passes null to putObject instead of
        // calling toDPObject on it.
        return new DPObject("BaseData").edit().putInt("nextStartIndex", this.nextStartIndex).putBoolean("isEnd", this.isEnd)
                .putObject("data", this.data == null ? null : this.data.toDPObject()).generate();
    }

    public String toJson() {
        // Gson names the members by their @SerializedName values; a new Gson instance is built on
        // each call.
        return new Gson().toJson(this);
    }
}
