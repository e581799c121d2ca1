/*
 * Holds twelve values and converts them to and from an Android Parcel, the archive stream, a
 * DPObject and a Gson JSON string. There are seven ints (canRecharge, moduleVersion, canUse,
 * isValid, remainCardTimes, type, cardId), four strings (bgImage, validTime, discount, name) and
 * one long, balance. Each field has one integer tag, shared by writeToParcel, the private
 * constructor and process. Each reader dispatches on that tag, so field order is free. The tag and
 * the read width must match the write.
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

public class ClientCardDisplayDTO implements Parcelable, ArchiveCallback {
    /**
     * createInstance makes a new empty instance only for id 5145 and returns null otherwise; the
     * overrides forward to the typed helpers.
     */
    public static final ElementProvider<ClientCardDisplayDTO> ARCHIVE_CREATOR = new ElementProvider() {
        public ClientCardDisplayDTO createInstance(int i) {
            if (i == 5145) {
                return new ClientCardDisplayDTO();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int i) {
            return createInstance(i);
        }

        public ClientCardDisplayDTO[] createInstanceArray(int i) {
            return new ClientCardDisplayDTO[i];
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return createInstanceArray(i);
        }
    };
    /**
     * Parcel factory; createFromParcel runs the private constructor below, and newArray returns an
     * array of nulls.
     */
    public static final Creator<ClientCardDisplayDTO> CREATOR = new Creator() {
        public ClientCardDisplayDTO fromParcel(Parcel parcel) {
            return new ClientCardDisplayDTO(parcel);
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public ClientCardDisplayDTO[] newTypedArray(int i) {
            return new ClientCardDisplayDTO[i];
        }

        @Override
        public java.lang.Object[] newArray(int i) {
            return newTypedArray(i);
        }
    };
    @SerializedName("canRecharge")
    public int canRecharge;
    @SerializedName("bgImage")
    public String bgImage;
    @SerializedName("moduleVersion")
    public int moduleVersion;
    @SerializedName("canUse")
    public int canUse;
    @SerializedName("isValid")
    public int isValid;
    @SerializedName("validTime")
    public String validTime;
    /**
     * balance is a long, written with writeLong and read with readLong under tag 34068; every
     * other numeric field is an int.
     */
    @SerializedName("balance")
    public long balance;
    /**
     * discount and validTime are kept as strings, so none of the conversions here parses them as
     * numbers or dates.
     */
    @SerializedName("discount")
    public String discount;
    @SerializedName("remainCardTimes")
    public int remainCardTimes;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public int type;
    @SerializedName("cardId")
    public int cardId;

    @Override
    public int describeContents() {
        return 0;
    }

    public ClientCardDisplayDTO() {}

    // Reads fields tagged by their hash until the -1 terminator.
    private ClientCardDisplayDTO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // Cases are listed in ascending tag order, unlike the write order in
                // writeToParcel; dispatch by tag makes the two orders independent.
                switch (readInt) {
                    case 16366:
                        this.canRecharge = parcel.readInt();
                        break;
                    case 17722:
                        this.validTime = parcel.readString();
                        break;
                    case 18279:
                        this.isValid = parcel.readInt();
                        break;
                    case 21736:
                        this.remainCardTimes = parcel.readInt();
                        break;
                    case 21998:
                        this.canUse = parcel.readInt();
                        break;
                    case 25611:
                        this.bgImage = parcel.readString();
                        break;
                    case 25865:
                        this.discount = parcel.readString();
                        break;
                    case 31416:
                        this.name = parcel.readString();
                        break;
                    case 34068:
                        // Must stay readLong to match writeLong for tag 34068; an int read would
                        // misalign every value after it.
                        this.balance = parcel.readLong();
                        break;
                    case 36620:
                        this.type = parcel.readInt();
                        break;
                    case 36694:
                        this.moduleVersion = parcel.readInt();
                        break;
                    case 44599:
                        this.cardId = parcel.readInt();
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
        // Example: with bgImage "x" and moduleVersion 2 the stream starts 25611, "x", 36694, 2,
        // and goes on through cardId before the closing -1 that ends the constructor's loop.
        parcel.writeInt(25611);
        parcel.writeString(this.bgImage);
        parcel.writeInt(36694);
        parcel.writeInt(this.moduleVersion);
        parcel.writeInt(16366);
        parcel.writeInt(this.canRecharge);
        parcel.writeInt(21998);
        parcel.writeInt(this.canUse);
        parcel.writeInt(18279);
        parcel.writeInt(this.isValid);
        parcel.writeInt(17722);
        parcel.writeString(this.validTime);
        parcel.writeInt(34068);
        parcel.writeLong(this.balance);
        parcel.writeInt(25865);
        parcel.writeString(this.discount);
        parcel.writeInt(21736);
        parcel.writeInt(this.remainCardTimes);
        parcel.writeInt(31416);
        parcel.writeString(this.name);
        parcel.writeInt(36620);
        parcel.writeInt(this.type);
        parcel.writeInt(44599);
        parcel.writeInt(this.cardId);
        parcel.writeInt(-1);
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int hash = archiveReader.nextMemberHash();
            // Zero or negative ends the loop; unknown positive hashes are skipped with skipAny so
            // the members after them still parse.
            if (hash > 0) {
                switch (hash) {
                    case 16366:
                        this.canRecharge = archiveReader.readInt();
                        break;
                    case 17722:
                        this.validTime = archiveReader.readString();
                        break;
                    case 18279:
                        this.isValid = archiveReader.readInt();
                        break;
                    case 21736:
                        this.remainCardTimes = archiveReader.readInt();
                        break;
                    case 21998:
                        this.canUse = archiveReader.readInt();
                        break;
                    case 25611:
                        this.bgImage = archiveReader.readString();
                        break;
                    case 25865:
                        this.discount = archiveReader.readString();
                        break;
                    case 31416:
                        this.name = archiveReader.readString();
                        break;
                    case 34068:
                        this.balance = archiveReader.readLong();
                        break;
                    case 36620:
                        this.type = archiveReader.readInt();
                        break;
                    case 36694:
                        this.moduleVersion = archiveReader.readInt();
                        break;
                    case 44599:
                        this.cardId = archiveReader.readInt();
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

    public DPObject toDPObject() {
        // Keys repeat the @SerializedName names; balance goes in with putLong and the four strings
        // with putString, each passed as it stands, null included.
        return new DPObject("ClientCardDisplayDTO").edit().putString("bgImage", this.bgImage).putInt("moduleVersion", this.moduleVersion).putInt("canRecharge", this.canRecharge).putInt("canUse", this.canUse).putInt("isValid", this.isValid).putString("validTime", this.validTime).putLong("balance", this.balance).putString("discount", this.discount).putInt("remainCardTimes", this.remainCardTimes).putString("name", this.name).putInt("type", this.type).putInt("cardId", this.cardId).generate();
    }

    public String toJson() {
        // Gson uses the @SerializedName names, which here equal the field names, so the JSON keys
        // match the DPObject keys.
        return new Gson().toJson(this);
    }

    public static DPObject[] toDPObjects(ClientCardDisplayDTO[] clientCardDisplayDTOArr) {
        // Null or empty input returns null; otherwise the result has the input length and null
        // entries stay null at their index.
        if (clientCardDisplayDTOArr == null || clientCardDisplayDTOArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[clientCardDisplayDTOArr.length];
        int length = clientCardDisplayDTOArr.length;
        for (int i = 0; i < length; i++) {
            if (clientCardDisplayDTOArr[i] != null) {
                dpObjects[i] = clientCardDisplayDTOArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }
}
