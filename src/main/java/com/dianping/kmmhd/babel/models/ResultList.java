/*
 * Carries paging data for a list result and converts it between an archive stream, an Android
 * Parcel, a DPObject and JSON. The paging data is a query id, an empty-list message, start and
 * next start indexes, an end flag and a record count. process and the private Parcel constructor
 * dispatch on the same integer tags. writeToParcel emits every field as a tag followed by its
 * value and closes with -1. The type parameter T is not used by any of these conversions, and no
 * item array is read, written or converted in this class.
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

/**
 * List的返回结果，泛型用于指定Item的类型
 *
 */
public class ResultList<T extends Parcelable> implements Parcelable, ArchiveCallback {
    /**
     * Uses the raw ResultList type, so the instances it creates carry no item type. Only hash 9923
     * yields an instance; every other hash gives null.
     */
    public static final ElementProvider<ResultList> DPOBJECT_CREATOR = new ElementProvider<ResultList>() {
        @Override
        public ResultList getItem(int i) {
            switch (i) {
                case 9923:
                    return new ResultList();
                default:
                    return null;
            }
        }

        @Override
        public ResultList[] createArray(int i) {
            return new ResultList[i];
        }
    };
    /**
     * Also raw-typed, so a list rebuilt from a Parcel has no item type either.
     */
    public static final android.os.Parcelable.Creator<ResultList> CREATOR = new android.os.Parcelable.Creator<ResultList>() {
        @Override
        public ResultList createFromParcel(Parcel parcel) {
            return new ResultList(parcel);
        }

        @Override
        public ResultList[] newArray(int i) {
            return new ResultList[i];
        }
    };

    /**
     * A field whose tag never arrives keeps its Java default: null for the two strings, 0 for the
     * three ints and false for isEnd.
     */
    @SerializedName("queryID")
    public String queryId;
    @SerializedName("emptyMsg")
    public String emptyMsg;
    @SerializedName("nextStartIndex")
    public int nextStartIndex;
    @SerializedName("isEnd")
    public boolean isEnd;
    @SerializedName("startIndex")
    public int startIndex;
    @SerializedName("recordCount")
    public int recordCount;

    /**
     * Returns null here, and none of the archive, Parcel, DPObject or JSON conversions in this
     * class call it.
     */
    public ElementProvider<T> getDecoder() {
        return null;
    }


    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // Reads members until nextMemberHash returns zero or less, filling only the six known
        // fields. A member with any other hash is skipped with skipAny, so an unknown field does
        // not break the rest of the read.
        while (true) {
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 3851:
                    isEnd = archiveReader.readBoolean();
                    continue;
                case 6013:
                    recordCount = archiveReader.readInt();
                    continue;
                case 11655:
                    queryId = archiveReader.readString();
                    continue;
                case 22275:
                    nextStartIndex = archiveReader.readInt();
                    continue;
                case 42085:
                    emptyMsg = archiveReader.readString();
                    continue;
                case 43620:
                    startIndex = archiveReader.readInt();
                    continue;
                default:
                    archiveReader.skipAny();
                    continue;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each value follows its own tag, and -1 closes the record. isEnd goes out as the int 1 or
        // 0, and the constructor treats only 1 as true.
        parcel.writeInt(11655);
        parcel.writeString(queryId);
        parcel.writeInt(42085);
        parcel.writeString(emptyMsg);
        parcel.writeInt(22275);
        parcel.writeInt(nextStartIndex);
        parcel.writeInt(3851);
        parcel.writeInt(isEnd ? 1 : 0);
        parcel.writeInt(43620);
        parcel.writeInt(startIndex);
        parcel.writeInt(6013);
        parcel.writeInt(recordCount);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ResultList() {

    }

    private ResultList(Parcel parcel) {
        // Because each value is found by its tag, the order of reads need not match writeToParcel,
        // and only -1 ends the loop. A tag without a case would leave its value unread and
        // misalign the rest, so fields must be added here and in writeToParcel together.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                break;
            }
            switch (i) {
                case 3851:
                    isEnd = parcel.readInt() == 1;
                    break;
                case 6013:
                    recordCount = parcel.readInt();
                    break;
                case 11655:
                    queryId = parcel.readString();
                    break;
                case 22275:
                    nextStartIndex = parcel.readInt();
                    break;
                case 42085:
                    emptyMsg = parcel.readString();
                    break;
                case 43620:
                    startIndex = parcel.readInt();
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(ResultList[] resultListArray) {
        // Null or empty input gives null rather than an empty array. Otherwise each index maps one
        // to one, and a null entry stays null, so three lists with the middle one null give [dp,
        // null, dp].
        DPObject[] dps = null;
        if (resultListArray != null && resultListArray.length > 0) {
            dps = new DPObject[resultListArray.length];
            int i = 0;
            for (int end = resultListArray.length; i < end; ++i) {
                if (resultListArray[i] != null) {
                    dps[i] = resultListArray[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
        }
        return dps;
    }

    public DPObject toDPObject() {
        // The DPObject keys start with a capital letter (QueryID, IsEnd and so on), while toJson
        // uses the lower-case @SerializedName keys. Code reading one form cannot reuse the key
        // names of the other.
        return new DPObject("ResultList")
                .edit()
                .putString("QueryID", queryId)
                .putString("EmptyMsg", emptyMsg)
                .putInt("NextStartIndex", nextStartIndex)
                .putBoolean("IsEnd", isEnd)
                .putInt("StartIndex", startIndex)
                .putInt("RecordCount", recordCount)
                .generate();
    }

    public String toJson() {
        // Gson writes each field under its @SerializedName key, for example queryId as queryID.
        return new Gson().toJson(this);
    }
}
