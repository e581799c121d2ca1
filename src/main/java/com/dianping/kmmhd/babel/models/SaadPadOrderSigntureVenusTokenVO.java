/*
 * Holds a bucket, an expiry time, a client id and a token, reads them from an archive stream, and
 * moves them through an Android Parcel or out as a DPObject or Gson JSON. process and the Parcel
 * constructor map the same integer tags to the same fields. writeToParcel sends all four as
 * tag/value pairs ending in -1. The Java field names differ in case from the names used outside:
 * expireTime appears as expiretime and clientId as clientID in both JSON and DPObject output.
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

public class SaadPadOrderSigntureVenusTokenVO implements Parcelable, ArchiveCallback {
    /**
     * Gives a new empty instance only for this type's hash; any other hash yields null.
     */
    public static final ElementProvider<SaadPadOrderSigntureVenusTokenVO> DPOBJECT_CREATOR = new ElementProvider<SaadPadOrderSigntureVenusTokenVO>() {
        @Override
        public SaadPadOrderSigntureVenusTokenVO getItem(int i) {
            switch (i) {
                case 10332:
                    return new SaadPadOrderSigntureVenusTokenVO();
                default:
                    return null;
            }
        }

        @Override
        public SaadPadOrderSigntureVenusTokenVO[] createArray(int i) {
            return new SaadPadOrderSigntureVenusTokenVO[i];
        }
    };
    public static final android.os.Parcelable.Creator<SaadPadOrderSigntureVenusTokenVO> CREATOR = new android.os.Parcelable.Creator<SaadPadOrderSigntureVenusTokenVO>() {
        @Override
        public SaadPadOrderSigntureVenusTokenVO createFromParcel(Parcel parcel) {
            return new SaadPadOrderSigntureVenusTokenVO(parcel);
        }

        @Override
        public SaadPadOrderSigntureVenusTokenVO[] newArray(int i) {
            return new SaadPadOrderSigntureVenusTokenVO[i];
        }
    };


    @SerializedName("bucket")
    public String bucket;
    /**
     * Kept as a raw long, and nothing in this class compares it with the current time or checks
     * it.
     */
    @SerializedName("expiretime")
    public long expireTime;
    @SerializedName("clientID")
    public String clientId;
    @SerializedName("token")
    public String token;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // Loops until nextMemberHash returns zero or less. Known tags fill their field, and
        // anything else is skipped with skipAny so later members are still read at the right
        // position.
        while (true) {
            int i = archiveReader.nextMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 3:
                    clientId = archiveReader.readString();
                    continue;
                case 26145:
                    expireTime = archiveReader.readLong();
                    continue;
                case 49007:
                    token = archiveReader.readString();
                    continue;
                case 58416:
                    bucket = archiveReader.readString();
                    continue;
                default:
                    archiveReader.skipAny();
                    continue;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes bucket, expireTime, clientId and token, each after its tag, then -1. A null
        // string is written by Parcel as null and read back as null, so unset strings survive the
        // round trip.
        parcel.writeInt(58416);
        parcel.writeString(bucket);
        parcel.writeInt(26145);
        parcel.writeLong(expireTime);
        parcel.writeInt(3);
        parcel.writeString(clientId);
        parcel.writeInt(49007);
        parcel.writeString(token);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SaadPadOrderSigntureVenusTokenVO() {

    }

    private SaadPadOrderSigntureVenusTokenVO(Parcel parcel) {
        // Reads tag/value pairs until -1, so fields may arrive in any order. A written tag without
        // a matching case would leave its value unread and corrupt the following reads, so new
        // fields belong in both methods.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                break;
            }
            switch (i) {
                case 3:
                    clientId = parcel.readString();
                    break;
                case 26145:
                    expireTime = parcel.readLong();
                    break;
                case 49007:
                    token = parcel.readString();
                    break;
                case 58416:
                    bucket = parcel.readString();
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(SaadPadOrderSigntureVenusTokenVO[] saadPadOrderSigntureVenusTokenVOS) {
        // Null or zero-length input returns null. Otherwise the output keeps the input's length
        // and positions, with null elements mapped to null.
        DPObject[] dps = null;
        if (saadPadOrderSigntureVenusTokenVOS != null && saadPadOrderSigntureVenusTokenVOS.length > 0) {
            dps = new DPObject[saadPadOrderSigntureVenusTokenVOS.length];
            int i = 0;
            for (int end = saadPadOrderSigntureVenusTokenVOS.length; i < end; ++i) {
                if (saadPadOrderSigntureVenusTokenVOS[i] != null) {
                    dps[i] = saadPadOrderSigntureVenusTokenVOS[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
        }
        return dps;
    }

    public DPObject toDPObject() {
        // Uses the same keys as the @SerializedName annotations, so DPObject and JSON field names
        // agree.
        return new DPObject("SaadPadOrderSigntureVenusTokenVO")
                .edit()
                .putString("bucket", bucket)
                .putLong("expiretime", expireTime)
                .putString("clientID", clientId)
                .putString("token", token)
                .generate();
    }

    public String toJson() {
        // Gson applies the @SerializedName keys, so a value of 1000 in expireTime appears as
        // "expiretime":1000.
        return new Gson().toJson(this);
    }
}
