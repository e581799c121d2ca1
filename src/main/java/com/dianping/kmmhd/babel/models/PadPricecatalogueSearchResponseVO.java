/*
 * Wraps a list of goods types, held as PadGoodsTypeNoCategoryDTO elements, and converts it between
 * an archive stream, an Android Parcel, a DPObject and Gson JSON. process reads the list under one
 * archive key and skips every other key. The Parcel pair writes that key as a tag before the typed
 * array and ends with -1. Converting the elements is left to PadGoodsTypeNoCategoryDTO's creators
 * and its toDPObjectArray.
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

public class PadPricecatalogueSearchResponseVO implements Parcelable, ArchiveCallback {
    /**
     * getItem returns a new empty instance only for id 48765, and null for any other id.
     */
    public static final ElementProvider<PadPricecatalogueSearchResponseVO> DPO_CREATOR = new ElementProvider<PadPricecatalogueSearchResponseVO>() {
        @Override
        public PadPricecatalogueSearchResponseVO getItem(int id) {
            if (id == 48765) {
                return new PadPricecatalogueSearchResponseVO();
            }
            return null;
        }

        @Override
        public PadPricecatalogueSearchResponseVO[] createArray(int size) {
            return new PadPricecatalogueSearchResponseVO[size];
        }
    };

    public static final Creator<PadPricecatalogueSearchResponseVO> CREATOR = new Creator<PadPricecatalogueSearchResponseVO>() {
        @Override
        public PadPricecatalogueSearchResponseVO createFromParcel(Parcel parcel) {
            return new PadPricecatalogueSearchResponseVO(parcel);
        }

        @Override
        public PadPricecatalogueSearchResponseVO[] newArray(int size) {
            return new PadPricecatalogueSearchResponseVO[size];
        }
    };

    /**
     * 品类列表
     */
    @SerializedName("goodsTypeList")
    public PadGoodsTypeNoCategoryDTO[] goodsTypeList;

    /**
     * goodsTypeList starts null and stays null when the archive or Parcel carries no entry for it.
     */
    public PadPricecatalogueSearchResponseVO() {
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        int key;
        // Runs until nextMemberHash() returns zero or less; only key 29362 is read, and the value
        // of any other key is skipped with skipAny.
        while ((key = archiveReader.nextMemberHash()) > 0) {
            switch (key) {
                case 29362:
                    // Each element is built through PadGoodsTypeNoCategoryDTO.ARCHIVE_CREATOR.
                    goodsTypeList = archiveReader.readArray(PadGoodsTypeNoCategoryDTO.ARCHIVE_CREATOR);
                    break;

                default:
                    archiveReader.skipAny();
                    break;

            }
        }
    }

    @SuppressWarnings("ResourceType")
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(29362);
        // writeTypedArray here pairs with createTypedArray(PadGoodsTypeNoCategoryDTO.CREATOR) in
        // the reading constructor.
        dest.writeTypedArray(goodsTypeList, flags);
        // End marker; the reading constructor returns on it.
        dest.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads tags until -1. Example: tag 29362, then the typed array, then -1 restores
     * goodsTypeList and returns.
     */
    private PadPricecatalogueSearchResponseVO(Parcel source) {
        while (true) {
            switch (source.readInt()) {
                case 29362:
                    goodsTypeList = source.createTypedArray(PadGoodsTypeNoCategoryDTO.CREATOR);
                    break;

                case -1:
                    return;
            }
        }
    }

    /**
     * Null or empty input gives null; null elements are kept at their index.
     */
    public static DPObject[] toDPObjectArray(PadPricecatalogueSearchResponseVO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dpos = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    dpos[i] = array[i].toDPObject();
                } else {
                    dpos[i] = null;
                }
            }
            return dpos;
        }
        return null;
    }

    /**
     * The list is stored under goodsTypeList as a DPObject array built by the element class's
     * toDPObjectArray.
     */
    public DPObject toDPObject() {
        return new DPObject("PadPricecatalogueSearchResponseVO")
                .edit()
                .putArray("goodsTypeList", PadGoodsTypeNoCategoryDTO.toDPObjectArray(goodsTypeList))
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
