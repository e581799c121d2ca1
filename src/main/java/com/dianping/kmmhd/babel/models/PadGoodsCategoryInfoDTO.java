/*
 * Models one goods category, made of its list of PadGoodsDTO entries, an icon string and a name,
 * and converts it between the archive stream, an Android Parcel, a DPObject and JSON. The archive
 * reader gets an instance from ARCHIVE_CREATOR and fills it through process. writeToParcel and the
 * private Parcel constructor form a matched pair that uses the same integer tags as the archive
 * member hashes. The class is nested in PadGoodsTypeDTO.categoryList and hands each goods entry to
 * PadGoodsDTO's own factories and converters.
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

public class PadGoodsCategoryInfoDTO implements Parcelable, ArchiveCallback {

    /**
     * 商品列表
     */
    @SerializedName("goodsList")
    public PadGoodsDTO[] goodsList;

    /**
     * 品类icon
     */
    @SerializedName("icon")
    public String icon;

    /**
     * 品类名称
     */
    @SerializedName("name")
    public String name;
    /**
     * Only class hash 4092 yields a new instance; every other hash gets null.
     */
    public static final ElementProvider<PadGoodsCategoryInfoDTO> ARCHIVE_CREATOR = new ElementProvider<PadGoodsCategoryInfoDTO>() {
        @Override
        public PadGoodsCategoryInfoDTO getItem(int i) {
            if (i == 4092) {
                return new PadGoodsCategoryInfoDTO();
            }
            return null;
        }

        @Override
        public PadGoodsCategoryInfoDTO[] createArray(int i) {
            return new PadGoodsCategoryInfoDTO[i];
        }
    };

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // members are keyed by hash; a non-positive hash ends the object
        while (true) {
            // A hash of zero or below ends the member list; any other hash is matched against the
            // three known fields, in whatever order they come.
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                break;
            } else {
                switch (i) {
                    case 15432:
                        this.icon = archiveReader.readString();
                        break;
                    case 29192:
                        // Elements of goodsList are created through PadGoodsDTO.ARCHIVE_CREATOR.
                        this.goodsList = archiveReader.readArray(PadGoodsDTO.ARCHIVE_CREATOR);
                        break;
                    case 31416:
                        this.name = archiveReader.readString();
                        break;
                    default:
                        // Skipping consumes the value of a member this class doesn't know, so the
                        // next hash is read from the right position.
                        archiveReader.skipAny();
                        break;
                }
            }
        }
    }

    public PadGoodsCategoryInfoDTO() {
    }

    /**
     * Tags may appear in any order; the loop keeps reading pairs until it meets the -1 that
     * writeToParcel writes last.
     */
    private PadGoodsCategoryInfoDTO(Parcel parcel) {
        // each value is preceded by its tag; -1 ends the parcel
        while (true) {
            int v = parcel.readInt();
            switch (v) {
                case -1:
                    return;
                case 15432:
                    this.icon = parcel.readString();
                    break;
                case 29192:
                    this.goodsList = parcel.createTypedArray(PadGoodsDTO.CREATOR);
                    break;
                case 31416:
                    this.name = parcel.readString();
                    break;
            }
        }
    }

    /**
     * A null or zero-length input gives null, not an empty array; null elements stay null in
     * place, so {a, null} becomes {a.toDPObject(), null}.
     */
    public static DPObject[] toDPObjectArray(PadGoodsCategoryInfoDTO in[]) {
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
        return new DPObject("PadGoodsCategoryInfoDTO").edit()
                .putArray("goodsList", PadGoodsDTO.toDPObjectArray(this.goodsList))
                .putString("icon", this.icon)
                .putString("name", this.name)
                .generate();
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

    public static final Creator<PadGoodsCategoryInfoDTO> CREATOR = new Creator<PadGoodsCategoryInfoDTO>() {

        @Override
        public PadGoodsCategoryInfoDTO[] newArray(int size) {
            return new PadGoodsCategoryInfoDTO[size];
        }

        @Override
        public PadGoodsCategoryInfoDTO createFromParcel(Parcel in) {
            return new PadGoodsCategoryInfoDTO(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These fields are written in a different order from the case order in the reading
        // constructor, which works because each value carries its tag; the -1 terminator must
        // remain the final write.
        dest.writeInt(29192);
        dest.writeTypedArray(this.goodsList, flags);
        dest.writeInt(15432);
        dest.writeString(this.icon);
        dest.writeInt(31416);
        dest.writeString(this.name);
        dest.writeInt(-1);
    }
}
