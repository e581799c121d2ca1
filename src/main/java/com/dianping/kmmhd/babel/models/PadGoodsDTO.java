/*
 * Models one goods entry, made of a nested card object, a nested item object and an integer goods
 * type, and converts it between the archive stream, an Android Parcel, a DPObject and JSON. The
 * archive reader creates instances through ARCHIVE_CREATOR and fills them in process.
 * writeToParcel and the private Parcel constructor exchange tag and value pairs that use the same
 * integers as the archive member hashes. Both PadGoodsCategoryInfoDTO and
 * PadGoodsTypeNoCategoryDTO hold arrays of this class, and the nested card and item are converted
 * by their own classes.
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

public class PadGoodsDTO implements Parcelable, ArchiveCallback {

    /**
     * card信息
     */
    @SerializedName("card")
    public PadMembershipCardInfoDTO card;

    /**
     * item信息
     */
    @SerializedName("item")
    public PadItemInfoDTO item;

    /**
     * 商品类型
     */
    @SerializedName("goodsType")
    public int goodsType;

    /**
     * Only class hash 8274 produces an instance; any other hash returns null.
     */
    public static final ElementProvider<PadGoodsDTO> ARCHIVE_CREATOR = new ElementProvider<PadGoodsDTO>() {
        @Override
        public PadGoodsDTO getItem(int i) {
            if (i == 8274) {
                return new PadGoodsDTO();
            }
            return null;
        }

        @Override
        public PadGoodsDTO[] createArray(int i) {
            return new PadGoodsDTO[i];
        }
    };

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // members are keyed by hash; a non-positive hash ends the object
        while (true) {
            // A hash of zero or below ends the object; members can come in any order because each
            // one is chosen by its hash.
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                break;
            } else {
                switch (i) {
                    case 31522:
                        // item and card are each read as one nested object through a factory
                        // belonging to its own class.
                        this.item = archiveReader.readObject(PadItemInfoDTO.ARRAY_FACTORY);
                        break;
                    case 31550:
                        this.card = archiveReader.readObject(PadMembershipCardInfoDTO.FACTORY);
                        break;
                    case 44207:
                        // goodsType stays 0 when the member is absent, since an int field has no
                        // null state.
                        this.goodsType = archiveReader.readInt();
                        break;
                    default:
                        // Unknown members are skipped so that the reader stays aligned on the
                        // following hash.
                        archiveReader.skipAny();
                        break;
                }
            }
        }
    }

    public PadGoodsDTO() {
    }

    private PadGoodsDTO(Parcel parcel) {
        // each value is preceded by its tag; -1 ends the parcel
        while (true) {
            int v = parcel.readInt();
            switch (v) {
                case -1:
                    return;
                case 31522:
                    // Nested parcelables are read with a SingleClassLoader made for the expected
                    // class, and the result is cast to that class.
                    this.item = (PadItemInfoDTO) parcel.readParcelable(new SingleClassLoader(PadItemInfoDTO.class));
                    break;
                case 31550:
                    this.card = (PadMembershipCardInfoDTO) parcel.readParcelable(new SingleClassLoader(PadMembershipCardInfoDTO.class));
                    break;
                case 44207:
                    this.goodsType = parcel.readInt();
                    break;
            }
        }
    }

    /**
     * A null or zero-length input returns null instead of an empty array; null elements keep their
     * slots, so {a, null} maps to {a.toDPObject(), null}.
     */
    public static DPObject[] toDPObjectArray(PadGoodsDTO in[]) {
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
        // A null card or item is stored as a null object, while goodsType is written in every case
        // and is 0 if it was never set.
        return new DPObject("PadGoodsDTO").edit()
                .putObject("card", this.card == null ? null : this.card.toDPObject())
                .putObject("item", this.item == null ? null : this.item.toDPObject())
                .putInt("goodsType", this.goodsType)
                .generate();
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

    public static final Creator<PadGoodsDTO> CREATOR = new Creator<PadGoodsDTO>() {

        @Override
        public PadGoodsDTO[] newArray(int size) {
            return new PadGoodsDTO[size];
        }

        @Override
        public PadGoodsDTO createFromParcel(Parcel in) {
            return new PadGoodsDTO(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // card is written before item, but the reader matches by tag, so the order has no effect;
        // the closing -1 is what stops the reading loop.
        dest.writeInt(31550);
        dest.writeParcelable(this.card, flags);
        dest.writeInt(31522);
        dest.writeParcelable(this.item, flags);
        dest.writeInt(44207);
        dest.writeInt(this.goodsType);
        dest.writeInt(-1);
    }
}
