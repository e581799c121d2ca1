/*
 * Wraps a single PadMembershipCardInfoDTO and converts it, like PadGetCardOrderResponseVO, between
 * an archive stream, an Android Parcel, a DPObject and JSON. process and the Parcel constructor
 * both dispatch on tag 6404, and writeToParcel writes that tag, then the nested value, then a
 * closing -1. When the nested value is absent from the input, the field stays null.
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
 * 获取会员卡详情
 */
public class PadGetClientMembershipCardDetail implements Parcelable , ArchiveCallback {
    /**
     * getItem builds a new empty instance only for index 36917 and returns null for any other
     * index.
     */
    public static final ElementProvider<PadGetClientMembershipCardDetail> DPO_CREATOR = new ElementProvider<PadGetClientMembershipCardDetail>() {

        @Override
        public PadGetClientMembershipCardDetail getItem(int index) {
            switch (index) {
                case 36917: return new PadGetClientMembershipCardDetail();
            }

            return null;
        }

        @Override
        public PadGetClientMembershipCardDetail[] createArray(int size) {
            return new PadGetClientMembershipCardDetail[size];
        }
    };

    public static final Parcelable.Creator<PadGetClientMembershipCardDetail> CREATOR = new Parcelable.Creator<PadGetClientMembershipCardDetail>() {

        @Override
        public PadGetClientMembershipCardDetail createFromParcel(Parcel in) {
            return new PadGetClientMembershipCardDetail(in);
        }

        @Override
        public PadGetClientMembershipCardDetail[] newArray(int size) {
            return new PadGetClientMembershipCardDetail[size];
        }
    };

    /**
     * PAD 会员卡信息
     */
    @SerializedName("padMembershipCardInfo")
    public PadMembershipCardInfoDTO padMembershipCardInfo;

    /**
     * Loops until nextMemberHash returns zero or less. Key 6404 reads the nested card info through
     * PadMembershipCardInfoDTO.FACTORY, and every other key is passed over with skipAny.
     */
    @Override
    public void process(ArchiveReader r) throws ArchiveException {
        while (true) {
            int what = r.nextMemberHash();
            if (what <= 0) break;

            switch (what) {
                case 6404: this.padMembershipCardInfo=r.readObject(PadMembershipCardInfoDTO.FACTORY); break;
                default: r.skipAny();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;

    }

    public PadGetClientMembershipCardDetail() {
    }

    /**
     * Reads tag/value pairs until -1 comes up. Tag 6404 restores the nested info with
     * readParcelable and a SingleClassLoader for PadMembershipCardInfoDTO.
     */
    private PadGetClientMembershipCardDetail(Parcel in) {
        while (true) {
            switch (in.readInt()) {
                case -1: return;
                case 6404: this.padMembershipCardInfo=in.readParcelable(new SingleClassLoader(PadMembershipCardInfoDTO.class)); break;
            }
        }
    }

    /**
     * Null or empty input gives null, and null entries stay null in the result.
     */
    public static DPObject[] toDPObjects(PadGetClientMembershipCardDetail[] models) {
        DPObject[] array = null;
        if(models != null && models.length > 0) {
            array = new DPObject[models.length];
            int N = models.length;

            for(int i = 0; i < N; ++i) {
                if(models[i] != null) {
                    array[i] = models[i].toDPObject();
                } else {
                    array[i] = null;
                }
            }
        }

        return array;
    }

    /**
     * Stores the nested info, converted with its own toDPObject, under the key
     * PadMembershipCardInfo exactly as spelled here, or stores null when the field is null.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("PadGetClientMembershipCardDetail")
                .edit()
                .putObject("PadMembershipCardInfo", this.padMembershipCardInfo == null?null:this.padMembershipCardInfo.toDPObject());
        return builder.generate();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Tag 6404 must match the case in process and in the Parcel constructor.
        dest.writeInt(6404);
        dest.writeParcelable(this.padMembershipCardInfo, flags);
        dest.writeInt(-1);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
