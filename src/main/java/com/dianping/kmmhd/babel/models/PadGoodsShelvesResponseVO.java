/*
 * Wraps a single list of PadGoodsTypeDTO entries and converts it between the archive stream, an
 * Android Parcel, a DPObject and JSON. Data nests downward from here: each PadGoodsTypeDTO holds
 * PadGoodsCategoryInfoDTO entries, which in turn hold PadGoodsDTO entries. Every conversion in
 * this class hands its elements to the matching method of the level below.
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

public class PadGoodsShelvesResponseVO implements Parcelable, ArchiveCallback {

    /**
     * 商品类型列表
     */
    @SerializedName("goodsTypeList")
    public PadGoodsTypeDTO[] goodsTypeList;

    /**
     * Builds an instance only for class hash 55457; any other hash gives null.
     */
    public static final ElementProvider<PadGoodsShelvesResponseVO> ARCHIVE_CREATOR = new ElementProvider<PadGoodsShelvesResponseVO>() {
        @Override
        public PadGoodsShelvesResponseVO getItem(int i) {
            if (i == 55457) {
                return new PadGoodsShelvesResponseVO();
            }
            return null;
        }

        @Override
        public PadGoodsShelvesResponseVO[] createArray(int i) {
            return new PadGoodsShelvesResponseVO[i];
        }
    };

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // members are keyed by hash; a non-positive hash ends the object
        while (true) {
            // The loop reads hashes until one is zero or below, and only 29362 is kept.
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                break;
            } else {
                switch (i) {
                    case 29362:
                        this.goodsTypeList = archiveReader.readArray(PadGoodsTypeDTO.ARCHIVE_CREATOR);
                        break;
                    default:
                        // Every member other than goodsTypeList is skipped so that the reader
                        // stays aligned.
                        archiveReader.skipAny();
                        break;
                }
            }
        }
    }

    public PadGoodsShelvesResponseVO() {
    }

    /**
     * Reads tag and value pairs until -1; goodsTypeList is the only field this constructor sets.
     */
    private PadGoodsShelvesResponseVO(Parcel parcel) {
        // each value is preceded by its tag; -1 ends the parcel
        while (true) {
            int v = parcel.readInt();
            switch (v) {
                case -1:
                    return;
                case 29362:
                    // The list is rebuilt with PadGoodsTypeDTO.CREATOR, which is the counterpart
                    // of the writeTypedArray call in writeToParcel.
                    this.goodsTypeList = parcel.createTypedArray(PadGoodsTypeDTO.CREATOR);
                    break;
            }
        }
    }

    /**
     * Returns null when the input is null or empty and keeps null elements in their positions, so
     * {a, null} becomes {a.toDPObject(), null}.
     */
    public static DPObject[] toDPObjectArray(PadGoodsShelvesResponseVO in[]) {
        DPObject[] out = null;
        if (in != null && in.length > 0) {
            out = new DPObject[in.length];
            for (int i = 0, n = in.length; i < n; i++) {
                if (in[i] != null) {
                    out[i] = in[i].toDPObject();
                } else {
                    out[i] = null;
                }
            }
        }
        return out;
    }

    public DPObject toDPObject() {
        // A null or empty goodsTypeList ends up as a null array, because
        // PadGoodsTypeDTO.toDPObjectArray returns null for both.
        return new DPObject("PadGoodsShelvesResponseVO").edit()
                .putArray("goodsTypeList", PadGoodsTypeDTO.toDPObjectArray(this.goodsTypeList))
                .generate();
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

    public static final Creator<PadGoodsShelvesResponseVO> CREATOR = new Creator<PadGoodsShelvesResponseVO>() {

        @Override
        public PadGoodsShelvesResponseVO[] newArray(int size) {
            return new PadGoodsShelvesResponseVO[size];
        }

        @Override
        public PadGoodsShelvesResponseVO createFromParcel(Parcel in) {
            return new PadGoodsShelvesResponseVO(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag comes first, then the list, then -1 so that the reading constructor's loop can
        // return.
        dest.writeInt(29362);
        dest.writeTypedArray(this.goodsTypeList, flags);
        dest.writeInt(-1);
    }
}
