/*
 * Models a goods type that carries its goods directly, as a name and a list of PadGoodsDTO
 * entries, with no category level in between. It converts between the archive stream, an Android
 * Parcel, a DPObject and JSON. ARCHIVE_CREATOR supplies instances that process then fills, and the
 * private Parcel constructor reads back the tag and value pairs written by writeToParcel. It uses
 * the same tag integers for goodsList and name as PadGoodsCategoryInfoDTO does.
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
 * 商品类型，没有品类
 */
public class PadGoodsTypeNoCategoryDTO implements Parcelable, ArchiveCallback {

    /**
     * 商品列表
     */
    @SerializedName("goodsList")
    public PadGoodsDTO[] goodsList;

    /**
     * 商品类型名称
     */
    @SerializedName("name")
    public String name;

    /**
     * Builds an instance only for class hash 46318; any other hash gets null.
     */
    public static final ElementProvider<PadGoodsTypeNoCategoryDTO> ARCHIVE_CREATOR = new ElementProvider<PadGoodsTypeNoCategoryDTO>() {
        @Override
        public PadGoodsTypeNoCategoryDTO getItem(int i) {
            if (i == 46318) {
                return new PadGoodsTypeNoCategoryDTO();
            }
            return null;
        }

        @Override
        public PadGoodsTypeNoCategoryDTO[] createArray(int i) {
            return new PadGoodsTypeNoCategoryDTO[i];
        }
    };

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // members are keyed by hash; a non-positive hash ends the object
        while (true) {
            // A hash of zero or below ends the member list, and the other hashes may come in any
            // order.
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                break;
            } else {
                switch (i) {
                    case 29192:
                        // Each goods element is created through PadGoodsDTO.ARCHIVE_CREATOR.
                        this.goodsList = archiveReader.readArray(PadGoodsDTO.ARCHIVE_CREATOR);
                        break;
                    case 31416:
                        this.name = archiveReader.readString();
                        break;
                    default:
                        // Members that this class doesn't know are skipped, so later members are
                        // still read from the right position.
                        archiveReader.skipAny();
                        break;
                }
            }
        }
    }

    public PadGoodsTypeNoCategoryDTO() {
    }

    /**
     * Reads tag and value pairs in whatever order they were written, and returns on -1.
     */
    private PadGoodsTypeNoCategoryDTO(Parcel parcel) {
        // each value is preceded by its tag; -1 ends the parcel
        while (true) {
            int v = parcel.readInt();
            switch (v) {
                case -1:
                    return;
                case 29192:
                    // goodsList is rebuilt with PadGoodsDTO.CREATOR, which pairs with the
                    // writeTypedArray call in writeToParcel.
                    this.goodsList = parcel.createTypedArray(PadGoodsDTO.CREATOR);
                    break;
                case 31416:
                    this.name = parcel.readString();
                    break;
            }
        }
    }

    /**
     * Returns null for a null or zero-length input rather than an empty array; null elements stay
     * null in their slots, so {a, null} becomes {a.toDPObject(), null}.
     */
    public static DPObject[] toDPObjectArray(PadGoodsTypeNoCategoryDTO in[]) {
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
        // goodsList goes through PadGoodsDTO.toDPObjectArray, so a null or empty list is stored as
        // a null array.
        return new DPObject("PadGoodsTypeNoCategoryDTO").edit()
                .putArray("goodsList", PadGoodsDTO.toDPObjectArray(this.goodsList))
                .putString("name", this.name)
                .generate();
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

    public static final Creator<PadGoodsTypeNoCategoryDTO> CREATOR = new Creator<PadGoodsTypeNoCategoryDTO>() {

        @Override
        public PadGoodsTypeNoCategoryDTO[] newArray(int size) {
            return new PadGoodsTypeNoCategoryDTO[size];
        }

        @Override
        public PadGoodsTypeNoCategoryDTO createFromParcel(Parcel in) {
            return new PadGoodsTypeNoCategoryDTO(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written after its tag, and the -1 terminator must stay last so that the
        // reading constructor returns.
        dest.writeInt(29192);
        dest.writeTypedArray(this.goodsList, flags);
        dest.writeInt(31416);
        dest.writeString(this.name);
        dest.writeInt(-1);
    }
}
