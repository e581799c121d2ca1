/*
 * Carries an array of PadMembershipCardInfoDTO and converts it to and from an Android Parcel, the
 * archive stream, a DPObject and a Gson JSON string. The single field travels under one tag,
 * 56355, in both the parcel and the archive form. The element type's own factories do the
 * per-element work: CREATOR for parcels, FACTORY for the archive and toDPObjects for the DPObject
 * form.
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

public class CardQueryListByItemVO implements Parcelable, ArchiveCallback {
    /**
     * createInstance yields a new instance only for id 46569 and null for others; the two
     * overrides forward to it and to createInstanceArray.
     */
    public static final ElementProvider<CardQueryListByItemVO> ARCHIVE_CREATOR = new ElementProvider() {
        public CardQueryListByItemVO createInstance(int i) {
            if (i == 46569) {
                return new CardQueryListByItemVO();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int i) {
            return createInstance(i);
        }

        public CardQueryListByItemVO[] createInstanceArray(int i) {
            return new CardQueryListByItemVO[i];
        }

        @Override
        public java.lang.Object[] createArray(int i) {
            return createInstanceArray(i);
        }
    };
    /**
     * Parcel factory; createFromParcel runs the private constructor and newArray returns an array
     * of nulls of the given length.
     */
    public static final Creator<CardQueryListByItemVO> CREATOR = new Creator() {
        public CardQueryListByItemVO fromParcel(Parcel parcel) {
            return new CardQueryListByItemVO(parcel);
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public CardQueryListByItemVO[] newTypedArray(int i) {
            return new CardQueryListByItemVO[i];
        }

        @Override
        public java.lang.Object[] newArray(int i) {
            return newTypedArray(i);
        }
    };
    /**
     * The JSON and DPObject key is "cardlist" in lower case while the Java field is cardList, so
     * code reading the JSON must use the lower-case name.
     */
    @SerializedName("cardlist")
    public PadMembershipCardInfoDTO[] cardList;

    @Override
    public int describeContents() {
        return 0;
    }

    public CardQueryListByItemVO() {}

    // Reads fields tagged by their hash until the -1 terminator.
    private CardQueryListByItemVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 56355:
                        // createTypedArray rebuilds each element with
                        // PadMembershipCardInfoDTO.CREATOR, which must stay the counterpart of the
                        // writeTypedArray call in writeToParcel.
                        this.cardList = parcel.createTypedArray(PadMembershipCardInfoDTO.CREATOR);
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
        parcel.writeInt(56355);
        // The stream is 56355, the typed array, then -1, the terminator that ends the constructor
        // loop.
        parcel.writeTypedArray(this.cardList, i);
        parcel.writeInt(-1);
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int hash = archiveReader.nextMemberHash();
            // A hash of zero or below ends the loop, and any hash other than 56355 is skipped with
            // skipAny so the read stays aligned.
            if (hash > 0) {
                switch (hash) {
                    case 56355:
                        this.cardList = archiveReader.readArray(PadMembershipCardInfoDTO.FACTORY);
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

    public static DPObject[] toDPObjects(CardQueryListByItemVO[] cardQueryListByItemVOArr) {
        // Null or empty input yields null; otherwise there is one DPObject per element, null where
        // the element was null.
        if (cardQueryListByItemVOArr == null || cardQueryListByItemVOArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[cardQueryListByItemVOArr.length];
        int length = cardQueryListByItemVOArr.length;
        for (int i = 0; i < length; i++) {
            if (cardQueryListByItemVOArr[i] != null) {
                dpObjects[i] = cardQueryListByItemVOArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        // The element array is converted by PadMembershipCardInfoDTO.toDPObjects before it is
        // stored under "cardlist".
        return new DPObject("CardQueryListByItemVO").edit().putArray("cardlist", PadMembershipCardInfoDTO.toDPObjects(this.cardList)).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
