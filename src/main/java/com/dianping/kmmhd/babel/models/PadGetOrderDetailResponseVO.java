/*
 * Models an order-detail response that carries no fields, so every conversion either discards its
 * input or produces an empty result. process skips every archive member, and the Parcel
 * constructor reads ints until the -1 marker that writeToParcel writes alone. toDPObject yields a
 * DPObject named PadGetOrderDetailResponseVO with no values, and toJson returns an empty JSON
 * object.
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

/**
 * 获取订单详情
 */
public class PadGetOrderDetailResponseVO implements Parcelable , ArchiveCallback {
    public static final ElementProvider<PadGetOrderDetailResponseVO> DPO_CREATOR = new ElementProvider<PadGetOrderDetailResponseVO>() {

        @Override
        public PadGetOrderDetailResponseVO getItem(int index) {
            switch (index) {
                // Only index 23610 yields an instance; any other index gives null.
                case 23610: return new PadGetOrderDetailResponseVO();
            }

            return null;
        }

        @Override
        public PadGetOrderDetailResponseVO[] createArray(int size) {
            return new PadGetOrderDetailResponseVO[size];
        }
    };

    public static final Parcelable.Creator<PadGetOrderDetailResponseVO> CREATOR = new Parcelable.Creator<PadGetOrderDetailResponseVO>() {

        @Override
        public PadGetOrderDetailResponseVO createFromParcel(Parcel in) {
            return new PadGetOrderDetailResponseVO(in);
        }

        @Override
        public PadGetOrderDetailResponseVO[] newArray(int size) {
            return new PadGetOrderDetailResponseVO[size];
        }
    };

    @Override
    public void process(ArchiveReader r) throws ArchiveException {

            // no known members: skip everything
            while (r.nextMemberHash() > 0) {
                // skipAny passes over each member's value before the next key is read, so the loop
                // reaches the end of the object instead of misreading values as keys.
                r.skipAny();
            }

    }

    @Override
    public int describeContents() {
        return 0;

    }

    public PadGetOrderDetailResponseVO() {
    }

    /**
     * With writeToParcel's output, the first int read is already -1, so the loop ends at once.
     */
    private PadGetOrderDetailResponseVO(Parcel in) {

            // read until the end marker
            while (in.readInt() != -1) {
            }

    }

    /**
     * Same null rules as the other models: null or empty input returns null, and null entries stay
     * null.
     */
    public static DPObject[] toDPObjects(PadGetOrderDetailResponseVO[] models) {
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

    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("PadGetOrderDetailResponseVO")
                .edit();
        return builder.generate();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the end marker, which is exactly what the Parcel constructor waits for.
        dest.writeInt(-1);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
