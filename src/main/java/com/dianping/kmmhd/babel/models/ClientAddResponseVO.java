/*
 * Carries a single int, clientId, and converts it to and from an Android Parcel, the archive
 * stream, a DPObject and a Gson JSON string. In the parcel and archive forms the value is tagged
 * with 99. The parcel writer follows it with a -1, which the private constructor needs in order to
 * stop.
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

public class ClientAddResponseVO implements Parcelable, ArchiveCallback {
    /**
     * createInstance returns a new instance only for id 19750 and null for any other id; getItem
     * and createArray forward to the typed helpers.
     */
    public static final ElementProvider<ClientAddResponseVO> ARCHIVE_CREATOR = new ElementProvider() {
        public ClientAddResponseVO createInstance(int i) {
            if (i == 19750) {
                return new ClientAddResponseVO();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int i) {
            return createInstance(i);
        }

        public ClientAddResponseVO[] createInstanceArray(int i) {
            return new ClientAddResponseVO[i];
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return createInstanceArray(i);
        }
    };
    /**
     * Parcel factory; createFromParcel runs the private constructor, and newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<ClientAddResponseVO> CREATOR = new Creator() {
        public ClientAddResponseVO fromParcel(Parcel parcel) {
            return new ClientAddResponseVO(parcel);
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public ClientAddResponseVO[] newTypedArray(int i) {
            return new ClientAddResponseVO[i];
        }

        @Override
        public java.lang.Object[] newArray(int i) {
            return newTypedArray(i);
        }
    };
    @SerializedName("clientId")
    public int clientId;

    @Override
    public int describeContents() {
        return 0;
    }

    public ClientAddResponseVO() {}

    // Reads fields tagged by their hash until the -1 terminator.
    private ClientAddResponseVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 99:
                        this.clientId = parcel.readInt();
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Example: for clientId 7 the parcel holds 99, 7, -1; the constructor reads tag 99, then 7
        // into clientId, then stops at -1.
        parcel.writeInt(99);
        parcel.writeInt(this.clientId);
        parcel.writeInt(-1);
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int hash = archiveReader.nextMemberHash();
            // A hash of zero or less ends reading; any hash other than 99 goes to skipAny.
            if (hash > 0) {
                switch (hash) {
                    case 99:
                        this.clientId = archiveReader.readInt();
                        break;
                    default:
                        archiveReader.skipAny();
                        break;
                }
            } else {
                return;
            }
        }
    }

    public static DPObject[] toDPObjects(ClientAddResponseVO[] clientAddResponseVOArr) {
        // Null or empty input gives null; null elements become null slots at the same index.
        if (clientAddResponseVOArr == null || clientAddResponseVOArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[clientAddResponseVOArr.length];
        int length = clientAddResponseVOArr.length;
        for (int i = 0; i < length; i++) {
            if (clientAddResponseVOArr[i] != null) {
                dpObjects[i] = clientAddResponseVOArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        // Produces a DPObject named "ClientAddResponseVO" with one int under "clientId".
        return new DPObject("ClientAddResponseVO").edit().putInt("clientId", this.clientId).generate();
    }

    public String toJson() {
        // Gson writes the field under its @SerializedName, "clientId".
        return new Gson().toJson(this);
    }
}
