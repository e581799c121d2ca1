/*
 * Holds a single int clientId and converts it between archive input, an Android Parcel, a DPObject
 * and JSON. The archive reader and the Parcel constructor both select it by key 99, which
 * writeToParcel also writes, so those three places must agree.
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

public class ClientUpdateResponseVO implements Parcelable, ArchiveCallback {
    /**
     * getItem returns a new instance only for 25634 and null for every other value.
     */
    public static final ElementProvider<ClientUpdateResponseVO> ARCHIVE_CREATOR = new ElementProvider<ClientUpdateResponseVO>() {
        @Override
        public ClientUpdateResponseVO[] createArray(int i) {
            return new ClientUpdateResponseVO[i];
        }

        @Override
        public ClientUpdateResponseVO getItem(int i) {
            switch (i) {
            case 25634:
                return new ClientUpdateResponseVO();
            default:
                return null;
            }
        }
    };
    @SerializedName("clientId")
public int clientId;
    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int offset = archiveReader.nextMemberHash();
            if (offset <= 0)
                break;
            switch (offset) {
                case 99:
                    clientId = archiveReader.readInt();
                    break;
                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }
    public static final Creator<ClientUpdateResponseVO> CREATOR = new Creator<ClientUpdateResponseVO>() {
        @Override
        public ClientUpdateResponseVO[] newArray(int i) {
            return new ClientUpdateResponseVO[i];
        }

        @Override
        public ClientUpdateResponseVO createFromParcel(Parcel parcel) {
            return new ClientUpdateResponseVO(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the key, then clientId, then -1 so the reader knows where to stop.
        parcel.writeInt(99);
        parcel.writeInt(clientId);
        parcel.writeInt(-1);
    }

    public ClientUpdateResponseVO() {
    }

    /**
     * Loops over keys until -1; key 99 reads clientId as an int, matching the writeInt in
     * writeToParcel.
     */
    private ClientUpdateResponseVO(Parcel parcel) {
        while (true) {
            int flag = parcel.readInt();
            switch (flag) {
                case -1:
                    return;
                case 99:
                    clientId = parcel.readInt();
                    break;
                default:
            }
        }
    }

    /**
     * Returns null for null or empty input; otherwise converts element by element, keeping nulls
     * at their index.
     */
    public static DPObject[] toDPObjectArray(ClientUpdateResponseVO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dpObjectArrays = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    dpObjectArrays[i] = array[i].toDPObject();
                } else {
                    dpObjectArrays[i] = null;
                }
            }

            return dpObjectArrays;
        } else {
            return null;
        }
    }

    public DPObject toDPObject() {
        // The DPObject key clientId is the same as the JSON name, so both outputs agree.
        return new DPObject("ClientUpdateResponseVO").edit().putInt("clientId", clientId).generate();
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
