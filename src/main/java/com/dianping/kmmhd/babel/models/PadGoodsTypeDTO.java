/*
 * Models one goods type, made of a name and its list of PadGoodsCategoryInfoDTO entries, and
 * converts it between the archive stream, an Android Parcel, a DPObject and JSON. Instances come
 * from ARCHIVE_CREATOR and are filled by process. The Parcel constructor reads back exactly the
 * tag and value pairs that writeToParcel emits, with the same integers the archive uses. The class
 * sits between PadGoodsShelvesResponseVO, which holds an array of it, and the category entries
 * below it.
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

public class PadGoodsTypeDTO implements Parcelable, ArchiveCallback {

    /**
     * 品类列表
     */
    @SerializedName("categoryList")
    public PadGoodsCategoryInfoDTO[] categoryList;

    /**
     * 商品类型名称
     */
    @SerializedName("name")
    public String name;
    /**
     * Only class hash 4979 yields an instance; any other hash returns null.
     */
    public static final ElementProvider<PadGoodsTypeDTO> ARCHIVE_CREATOR = new ElementProvider<PadGoodsTypeDTO>() {
        @Override
        public PadGoodsTypeDTO getItem(int i) {
            if (i == 4979) {
                return new PadGoodsTypeDTO();
            }
            return null;
        }

        @Override
        public PadGoodsTypeDTO[] createArray(int i) {
            return new PadGoodsTypeDTO[i];
        }
    };

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // members are keyed by hash; a non-positive hash ends the object
        while (true) {
            // A hash of zero or below ends the object; members are matched by hash, so their order
            // in the stream doesn't matter.
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                break;
            } else {
                switch (i) {
                    case 11224:
                        // Each category element is created through
                        // PadGoodsCategoryInfoDTO.ARCHIVE_CREATOR.
                        this.categoryList = archiveReader.readArray(PadGoodsCategoryInfoDTO.ARCHIVE_CREATOR);
                        break;
                    case 31416:
                        this.name = archiveReader.readString();
                        break;
                    default:
                        // Skipping unknown members moves the reader past their values and keeps
                        // the next hash aligned.
                        archiveReader.skipAny();
                        break;
                }
            }
        }
    }

    public PadGoodsTypeDTO() {
    }

    /**
     * Loops over tag and value pairs and returns on the -1 written last by writeToParcel.
     */
    private PadGoodsTypeDTO(Parcel parcel) {
        // each value is preceded by its tag; -1 ends the parcel
        while (true) {
            int v = parcel.readInt();
            switch (v) {
                case -1:
                    return;
                case 11224:
                    this.categoryList = parcel.createTypedArray(PadGoodsCategoryInfoDTO.CREATOR);
                    break;
                case 31416:
                    this.name = parcel.readString();
                    break;
            }
        }
    }

    /**
     * A null or zero-length input gives null; otherwise the output keeps the input's positions,
     * with null elements left as null.
     */
    public static DPObject[] toDPObjectArray(PadGoodsTypeDTO in[]) {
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
        // categoryList is converted through PadGoodsCategoryInfoDTO.toDPObjectArray, so a null or
        // empty list becomes a null array.
        return new DPObject("PadGoodsTypeDTO").edit()
                .putArray("categoryList", PadGoodsCategoryInfoDTO.toDPObjectArray(this.categoryList))
                .putString("name", this.name)
                .generate();
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

    public static final Creator<PadGoodsTypeDTO> CREATOR = new Creator<PadGoodsTypeDTO>() {

        @Override
        public PadGoodsTypeDTO[] newArray(int size) {
            return new PadGoodsTypeDTO[size];
        }

        @Override
        public PadGoodsTypeDTO createFromParcel(Parcel in) {
            return new PadGoodsTypeDTO(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Tags precede their values to match the reading constructor, and the -1 must remain last
        // or that constructor keeps reading.
        dest.writeInt(11224);
        dest.writeTypedArray(this.categoryList, flags);
        dest.writeInt(31416);
        dest.writeString(this.name);
        dest.writeInt(-1);
    }
}
