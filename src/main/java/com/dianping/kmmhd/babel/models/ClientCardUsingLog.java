/*
 * Holds one card-usage record of six fields and moves it between four forms: archive input through
 * process, Android Parcel round trips through writeToParcel and the private Parcel constructor, a
 * DPObject through toDPObject, and JSON through toJson. Both readers pick a field by the same
 * integer key, so any key change must be made in process, writeToParcel and the Parcel constructor
 * together.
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

public class ClientCardUsingLog implements Parcelable, ArchiveCallback {
    /**
     * Lets the archive library create arrays and instances; getItem returns a fresh empty object
     * only for 9666 and null for any other value.
     */
    public static final ElementProvider<ClientCardUsingLog> ARCHIVE_CREATOR = new ElementProvider<ClientCardUsingLog>() {
        @Override
        public ClientCardUsingLog[] createArray(int i) {
            return new ClientCardUsingLog[i];
        }

        @Override
        public ClientCardUsingLog getItem(int i) {
            switch (i) {
            case 9666:
                return new ClientCardUsingLog();
            default:
                return null;
            }
        }
    };
    /**
     * The SerializedName values set the JSON names used by toJson and are the same strings
     * toDPObject uses as keys.
     */
    @SerializedName("clientMembershipCardId")
public int clientMembershipCardId;
@SerializedName("originAmount")
public long originAmount;
@SerializedName("consumeAmount")
public long consumeAmount;
@SerializedName("membershipCardId")
public int membershipCardId;
@SerializedName("cardCode")
public String cardCode;
@SerializedName("cardName")
public String cardName;
    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int offset = archiveReader.nextMemberHash();
            if (offset <= 0)
                break;
            switch (offset) {
                case 12442:
                    clientMembershipCardId = archiveReader.readInt();
                    break;
                case 16368:
                    originAmount = archiveReader.readLong();
                    break;
                case 27239:
                    cardCode = archiveReader.readString();
                    break;
                case 40644:
                    cardName = archiveReader.readString();
                    break;
                case 50227:
                    membershipCardId = archiveReader.readInt();
                    break;
                case 55140:
                    consumeAmount = archiveReader.readLong();
                    break;
                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }
    public static final Creator<ClientCardUsingLog> CREATOR = new Creator<ClientCardUsingLog>() {
        @Override
        public ClientCardUsingLog[] newArray(int i) {
            return new ClientCardUsingLog[i];
        }

        @Override
        public ClientCardUsingLog createFromParcel(Parcel parcel) {
            return new ClientCardUsingLog(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each field goes out as its key and then its value, closed by -1; the order here differs
        // from the reader's switch, which works because the reader dispatches on each key as it
        // arrives.
        parcel.writeInt(16368);
        parcel.writeLong(originAmount);
        parcel.writeInt(55140);
        parcel.writeLong(consumeAmount);
        parcel.writeInt(50227);
        parcel.writeInt(membershipCardId);
        parcel.writeInt(12442);
        parcel.writeInt(clientMembershipCardId);
        parcel.writeInt(27239);
        parcel.writeString(cardCode);
        parcel.writeInt(40644);
        parcel.writeString(cardName);
        parcel.writeInt(-1);
    }

    public ClientCardUsingLog() {
    }

    /**
     * Reads key/value pairs until the -1 written last by writeToParcel; each value must be read
     * with the type it was written with, long for the two amounts, int for the two ids, string for
     * code and name.
     */
    private ClientCardUsingLog(Parcel parcel) {
        while (true) {
            int flag = parcel.readInt();
            switch (flag) {
                case -1:
                    return;
                case 12442:
                    clientMembershipCardId = parcel.readInt();
                    break;
                case 16368:
                    originAmount = parcel.readLong();
                    break;
                case 27239:
                    cardCode = parcel.readString();
                    break;
                case 40644:
                    cardName = parcel.readString();
                    break;
                case 50227:
                    membershipCardId = parcel.readInt();
                    break;
                case 55140:
                    consumeAmount = parcel.readLong();
                    break;
                default:
            }
        }
    }

    /**
     * Gives null, not an empty array, for null or zero-length input; otherwise the result has the
     * same length and null entries stay null at their index, so [a, null] becomes [a.toDPObject(),
     * null].
     */
    public static DPObject[] toDPObjectArray(ClientCardUsingLog[] array) {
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
        return new DPObject("ClientCardUsingLog").edit().putLong("originAmount", originAmount).putLong("consumeAmount", consumeAmount).putInt("membershipCardId", membershipCardId).putInt("clientMembershipCardId", clientMembershipCardId).putString("cardCode", cardCode).putString("cardName", cardName).generate();
    }

    public String toJson() {
        // A new Gson is built on every call.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
