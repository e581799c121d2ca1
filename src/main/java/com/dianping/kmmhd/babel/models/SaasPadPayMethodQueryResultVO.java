/*
 * Holds the result of a payment-method query, an int payAmount and an array of SaasPadPayMethodVO
 * entries, and moves it between archive data, Android parcels, DPObject and JSON. In the archive,
 * Parcel and DPObject paths, the array is handed to SaasPadPayMethodVO's own factory, CREATOR or
 * toDPObjects. This class handles only payAmount itself and frames the array with tag 26176.
 * payAmount travels under tag 32531 in both process and the Parcel form.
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

public class SaasPadPayMethodQueryResultVO implements Parcelable, ArchiveCallback {

    /**
     * getItem returns a new instance only for flag 35033 and null for anything else.
     */
    public static final ElementProvider<SaasPadPayMethodQueryResultVO> archiveCreator = new ElementProvider<SaasPadPayMethodQueryResultVO>() {
        @Override
        public SaasPadPayMethodQueryResultVO[] createArray(int count) {
            return new SaasPadPayMethodQueryResultVO[count];
        }

        @Override
        public SaasPadPayMethodQueryResultVO getItem(int flag) {
            switch (flag) {
                case 35033:
                    return new SaasPadPayMethodQueryResultVO();
            }
            return null;
        }
    };

    public static final Creator<SaasPadPayMethodQueryResultVO> CREATOR = new Creator<SaasPadPayMethodQueryResultVO>() {
        @Override
        public SaasPadPayMethodQueryResultVO createFromParcel(Parcel source) {
            return new SaasPadPayMethodQueryResultVO(source);
        }

        @Override
        public SaasPadPayMethodQueryResultVO[] newArray(int size) {
            return new SaasPadPayMethodQueryResultVO[size];
        }
    };

    // 收款明细
    @SerializedName("payMethods")
    public SaasPadPayMethodVO[] payMethods;

    // 实收款
    @SerializedName("payAmount")
    public int payAmount;


    public SaasPadPayMethodQueryResultVO() {
    }


    @Override
    public void process(ArchiveReader reader)
            throws ArchiveException {
        // Reads members until nextMemberHash returns zero or less. Unknown ones are passed over
        // with skipAny, and members never seen leave payAmount at 0 and payMethods at null.
        int flag;
        while (true) {
            flag = reader.nextMemberHash();
            if (flag <= 0) {
                return;
            }
            switch (flag) {
                default:
                    reader.skipAny();
                    continue;

                case 26176:
                    // Elements are built by SaasPadPayMethodVO.ARCHIVE_CREATOR, whose name is in
                    // capitals, unlike the archiveCreator fields of the other classes here.
                    this.payMethods = reader.readArray(SaasPadPayMethodVO.ARCHIVE_CREATOR);
                    continue;

                case 32531:
                    this.payAmount = reader.readInt();
                    continue;

            }
        }

    }

    // Each value is preceded by its tag; -1 ends the list.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // payAmount is written before payMethods, but the constructor does not rely on this order
        // because it dispatches on each tag.
        out.writeInt(32531);
        out.writeInt(this.payAmount);
        out.writeInt(26176);
        // A null payMethods is written as length -1 by writeTypedArray, and createTypedArray turns
        // that back into null.
        out.writeTypedArray(this.payMethods, flags);
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads tag/value pairs until -1. An unlisted tag reads no value, and the following int is
     * taken as the next tag.
     */
    private SaasPadPayMethodQueryResultVO(Parcel in) {
        while (true) {
            switch (in.readInt()) {
                default:
                    break;
                case -1:
                    return;

                case 32531:
                    this.payAmount = in.readInt();
                    break;

                case 26176:
                    this.payMethods = in.createTypedArray(SaasPadPayMethodVO.CREATOR);
                    break;
            }
        }

    }

    /**
     * Converts element by element, keeping null entries as null at their index. A null or
     * zero-length input gives null, not an empty array.
     */
    public static DPObject[] toDPObjects(SaasPadPayMethodQueryResultVO[] array) {
        DPObject[] dPObjects = null;
        if(array != null && array.length > 0) {
            dPObjects = new DPObject[array.length];
            int i = 0;

            for(int length = array.length; i < length; ++i) {
                if(array[i] != null) {
                    dPObjects[i] = array[i].toDPObject();
                } else {
                    dPObjects[i] = null;
                }
            }

            return dPObjects;
        } else {
            return dPObjects;
        }
    }

    public DPObject toDPObject() {
        // The keys payAmount and payMethods match the @SerializedName names. The array is
        // converted by SaasPadPayMethodVO.toDPObjects, which the shown code calls with a possibly
        // null payMethods.
        return new DPObject("SaasPadPayMethodQueryResultVO").edit()
                .putInt("payAmount", this.payAmount)
                .putArray("payMethods", SaasPadPayMethodVO.toDPObjects(this.payMethods))
                .generate();
    }

    public String toJson() {
        // Gson serializes payAmount and the payMethods array, including each element's fields; a
        // new Gson instance is created on every call.
        return new Gson().toJson(this);
    }
}
