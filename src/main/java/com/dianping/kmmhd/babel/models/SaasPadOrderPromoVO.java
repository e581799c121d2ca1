/*
 * Carries a discount id string, an int amount, an int promoType and a display text, and converts
 * them between ArchiveReader, Parcel, DPObject and JSON. DECODER supplies an empty instance for
 * the one type value it recognizes, and process fills that instance field by field from archive
 * members. writeToParcel emits tag-value pairs closed by -1, and the private Parcel constructor
 * reads them back, so the tags must match in both places. toDPObject and toJson use the same four
 * field names.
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

public class SaasPadOrderPromoVO implements Parcelable, ArchiveCallback { 

    public static final ElementProvider<SaasPadOrderPromoVO> DECODER = new ElementProvider() {

        @Override
        public java.lang.Object getItem(int type) {
            return createItem(type);
        }

        @Override
        public java.lang.Object[] createArray(int count) {
            return newArray(count);
        }

        public SaasPadOrderPromoVO[] newArray(int count) {
            return new SaasPadOrderPromoVO[count];
        }

        // Only 18006 produces an instance. Any other value returns null.
        public SaasPadOrderPromoVO createItem(int type) {
            switch(type) {

            case 18006:
                return new SaasPadOrderPromoVO();

            }
            return null;
        }

    };

    @SerializedName("discountID")
    public String discountID; 

    @SerializedName("amount")
    public int amount; 

    @SerializedName("promoType")
    public int promoType; 

    @SerializedName("promoDisplayDesc")
    public String promoDisplayDesc; 



    /**
     * Reads ints and strings directly from the reader. A missing member leaves amount and
     * promoType at 0 and the two strings null.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        for(int type = reader.nextMemberHash(); type > 0; type = reader.nextMemberHash()) {
            switch(type) {

            case 4636: 
                this.discountID = reader.readString(); 
                break;

            case 64482: 
                this.amount = reader.readInt(); 
                break;

            case 31911: 
                this.promoType = reader.readInt(); 
                break;

            case 6646: 
                this.promoDisplayDesc = reader.readString(); 
                break;

			// skipAny moves the reader past members this class does not know, so the members after
			// them are still read correctly.
			default:
				reader.skipAny();
				break;
            }
        }
    }

    /**
     * Strings go through writeString, which accepts null and reads back as null. The -1 written
     * last ends the record.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {

        p.writeInt(6646); 
        p.writeString(this.promoDisplayDesc);

        p.writeInt(4636); 
        p.writeString(this.discountID);

        p.writeInt(64482); 
        p.writeInt(this.amount);

        p.writeInt(31911); 
        p.writeInt(this.promoType);

        p.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<SaasPadOrderPromoVO> CREATOR = new Creator<SaasPadOrderPromoVO>() {
        public SaasPadOrderPromoVO createFromParcel(Parcel source) {
            return readItem(source);
        }

        public SaasPadOrderPromoVO[] newArray(int size) {
            return readArray(size);
        }

        public SaasPadOrderPromoVO readItem(Parcel source) {
            return new SaasPadOrderPromoVO(source);
        }

        public SaasPadOrderPromoVO[] readArray(int size) {
            return new SaasPadOrderPromoVO[size];
        }

    };

    public SaasPadOrderPromoVO() {}

    /**
     * Dispatches on each tag until -1. The tags arrive in a different order from these cases,
     * which works because each tag is matched on its own.
     */
    private SaasPadOrderPromoVO(Parcel p) {
        while (true) {
            int type = p.readInt();
            if (type == -1) {
                break;
            }

            switch(type) {


                case 4636: 
                    this.discountID = p.readString();
                    break;

                case 64482: 
                    this.amount = p.readInt();
                    break;

                case 31911: 
                    this.promoType = p.readInt();
                    break;

                case 6646: 
                    this.promoDisplayDesc = p.readString();
                    break;

			default:
				break;
            }
        }
    }

    /**
     * A null or empty input gives null. A null element maps to null at the same index, so [null]
     * gives [null].
     */
    public static DPObject[] toDPObjects(SaasPadOrderPromoVO[] objects) {
        DPObject[] dps = null;
        if (objects != null && objects.length > 0) {
            dps = new DPObject[objects.length];
            for (int i = 0, size = objects.length; i < size; i++) {
                if (objects[i] != null) {
                    dps[i] = objects[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
        }
        return dps;
    }

    /**
     * The keys match the SerializedName names, so the DPObject and the JSON form show the same
     * field names.
     */
    public DPObject toDPObject() {
        return new DPObject("SaasPadOrderPromoVO")
            .edit()
            .putString("promoDisplayDesc", promoDisplayDesc)
            .putString("discountID", discountID)
            .putInt("amount", amount)
            .putInt("promoType", promoType)
            .generate();
    }


	public String toJson() {
        return new Gson().toJson(this);
    }

}
