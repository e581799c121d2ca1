/*
 * Holds a member search result with an int user id, a name and a phone number kept as a string. It
 * converts that result between archive, Parcel, DPObject and JSON forms. process fills the fields
 * from tagged archive members, writeToParcel and the private constructor swap tag/value pairs with
 * -1 as the end marker, and toDPObject and toJson output the same three fields under their
 * annotated names.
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

public class PaySearchMemberItem implements Parcelable, ArchiveCallback {
    /**
     * createItem builds an empty instance only for this class's type key and null for any other
     * key; newTypedArray backs createArray.
     */
    public static final ElementProvider<PaySearchMemberItem> ARCHIVE_CREATOR = new ElementProvider() {
        public PaySearchMemberItem createItem(int i) {
            return i == 34488 ? new PaySearchMemberItem() : null;
        }

        public PaySearchMemberItem[] newTypedArray(int i) {
            return new PaySearchMemberItem[i];
        }

        @Override
        public java.lang.Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return newTypedArray(i);
        }
    };
    /**
     * Parcelable factory whose createFromParcel runs the private constructor and whose newArray
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<PaySearchMemberItem> CREATOR = new Parcelable.Creator<PaySearchMemberItem>() {
        @Override
        public PaySearchMemberItem createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public PaySearchMemberItem[] newArray(int i) {
            return newTypedArray(i);
        }

        public PaySearchMemberItem fromParcel(Parcel parcel) {
            return new PaySearchMemberItem(parcel);
        }

        public PaySearchMemberItem[] newTypedArray(int i) {
            return new PaySearchMemberItem[i];
        }
    };
    @SerializedName("userID")
    public int userID;
    @SerializedName("userName")
    public String userName;
    /**
     * Stored as a String, so leading zeros or a leading "+" in the number are kept as received.
     */
    @SerializedName("userPhoneNumber")
    public String userPhoneNumber;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldKey = archiveReader.nextMemberHash();
            if (fieldKey > 0) {
                switch (fieldKey) {
                    case 3308:
                        this.userName = archiveReader.readString();
                        break;
                    case 37512:
                        this.userPhoneNumber = archiveReader.readString();
                        break;
                    case 57357:
                        this.userID = archiveReader.readInt();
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

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(37512);
        parcel.writeString(this.userPhoneNumber);
        parcel.writeInt(57357);
        parcel.writeInt(this.userID);
        parcel.writeInt(3308);
        parcel.writeString(this.userName);
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PaySearchMemberItem() {
    }

    /**
     * Consumes pairs until -1; a String field that was null when written comes back as null from
     * readString.
     */
    private PaySearchMemberItem(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            switch (readInt) {
                case -1:
                    return;
                default:
                    switch (readInt) {
                        case 3308:
                            this.userName = parcel.readString();
                            break;
                        case 37512:
                            this.userPhoneNumber = parcel.readString();
                            break;
                        case 57357:
                            this.userID = parcel.readInt();
                            break;
                        default:
                            break;
                    }
            }
        }
    }

    /**
     * Returns null when the input is null or empty. Otherwise it gives one DPObject per element,
     * with null for null elements.
     */
    public static DPObject[] toDPObjects(PaySearchMemberItem[] paySearchMemberItemArr) {
        if (paySearchMemberItemArr == null || paySearchMemberItemArr.length <= 0) {
            return null;
        }
        DPObject[] dPObjectArr = new DPObject[paySearchMemberItemArr.length];
        int length = paySearchMemberItemArr.length;
        for (int i = 0; i < length; i++) {
            if (paySearchMemberItemArr[i] != null) {
                dPObjectArr[i] = paySearchMemberItemArr[i].toDPObject();
            } else {
                dPObjectArr[i] = null;
            }
        }
        return dPObjectArr;
    }

    public DPObject toDPObject() {
        // The keys equal the Gson names, so the DPObject and JSON forms share field names.
        return new DPObject("PaySearchMemberItem").edit().putString("userPhoneNumber", this.userPhoneNumber).putInt("userID", this.userID).putString("userName", this.userName).generate();
    }

    public String toJson() {
        // Creates a new Gson on each call; by default fields that are null are left out of the
        // JSON.
        return new Gson().toJson(this);
    }
}
