/*
 * Holds a SKU id and name, an int unit value and three nested arrays (discount cards, times cards,
 * discount coupons), and converts them between four forms: ArchiveReader, Android Parcel, DPObject
 * and JSON. DECODER makes an empty instance for the one type value it recognizes, and process then
 * fills that instance member by member from the reader. writeToParcel and the private Parcel
 * constructor share a tag-then-value layout ended by -1, so each field's tag must be the same on
 * both sides. toDPObject and toJson use the key names given in SerializedName.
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

public class SaasPadOrderPrequeryItemVO implements Parcelable, ArchiveCallback { 

    /**
     * Archive factory whose getItem and createArray simply delegate to the typed createItem and
     * newArray below.
     */
    public static final ElementProvider<SaasPadOrderPrequeryItemVO> DECODER = new ElementProvider() {

        @Override
        public java.lang.Object getItem(int type) {
            return createItem(type);
        }

        @Override
        public java.lang.Object[] createArray(int count) {
            return newArray(count);
        }

        public SaasPadOrderPrequeryItemVO[] newArray(int count) {
            return new SaasPadOrderPrequeryItemVO[count];
        }

        // Returns a fresh, unfilled instance only for type 59698. Any other value yields null, so
        // an unrecognized type produces no object.
        public SaasPadOrderPrequeryItemVO createItem(int type) {
            switch(type) {

            case 59698:
                return new SaasPadOrderPrequeryItemVO();

            }
            return null;
        }

    };

    @SerializedName("skuID")
    public int skuID; 

    @SerializedName("discountCards")
    public SaasPadOrderPrequeryClientCardVO[] discountCards; 

    @SerializedName("unitValue")
    public int unitValue; 

    @SerializedName("discountCoupons")
    public SaasPadOrderPrequeryCouponVO[] discountCoupons; 

    @SerializedName("timesCards")
    public SaasPadOrderPrequeryClientCardVO[] timesCards; 

    @SerializedName("skuName")
    public String skuName; 



    /**
     * Reads members until nextMemberHash returns zero or a negative value, and each value picks
     * the field to set. Nested arrays are decoded with the element classes' DPOBJECT_CREATOR. A
     * member that never appears leaves its field at 0 or null, and a repeated member overwrites
     * the earlier value.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        for(int type = reader.nextMemberHash(); type > 0; type = reader.nextMemberHash()) {
            switch(type) {

            case 62590: 
                this.skuID = reader.readInt(); 
                break;

            case 21539: 
                this.discountCards = reader.readArray(SaasPadOrderPrequeryClientCardVO.DPOBJECT_CREATOR); 
                break;

            case 63775: 
                this.unitValue = reader.readInt(); 
                break;

            case 24635: 
                this.discountCoupons = reader.readArray(SaasPadOrderPrequeryCouponVO.DPOBJECT_CREATOR); 
                break;

            case 59540: 
                this.timesCards = reader.readArray(SaasPadOrderPrequeryClientCardVO.DPOBJECT_CREATOR); 
                break;

            case 21968: 
                this.skuName = reader.readString(); 
                break;

			// skipAny consumes an unknown member's value, so the next nextMemberHash call lands on
			// the following member instead of reading into leftover bytes.
			default:
				reader.skipAny();
				break;
            }
        }
    }

    /**
     * Writes each field as an int tag followed by its value, then -1 as the end marker. The write
     * order is free because the reader dispatches on the tag. A null array is written by
     * writeTypedArray as length -1 and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {

        p.writeInt(21539); 
        p.writeTypedArray(this.discountCards, flags);

        p.writeInt(59540); 
        p.writeTypedArray(this.timesCards, flags);

        p.writeInt(24635); 
        p.writeTypedArray(this.discountCoupons, flags);

        p.writeInt(63775); 
        p.writeInt(this.unitValue);

        p.writeInt(21968); 
        p.writeString(this.skuName);

        p.writeInt(62590); 
        p.writeInt(this.skuID);

        p.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<SaasPadOrderPrequeryItemVO> CREATOR = new Creator<SaasPadOrderPrequeryItemVO>() {
        public SaasPadOrderPrequeryItemVO createFromParcel(Parcel source) {
            return readItem(source);
        }

        public SaasPadOrderPrequeryItemVO[] newArray(int size) {
            return readArray(size);
        }

        public SaasPadOrderPrequeryItemVO readItem(Parcel source) {
            return new SaasPadOrderPrequeryItemVO(source);
        }

        public SaasPadOrderPrequeryItemVO[] readArray(int size) {
            return new SaasPadOrderPrequeryItemVO[size];
        }

    };

    public SaasPadOrderPrequeryItemVO() {}

    /**
     * Loops over tag-value pairs until the -1 marker, setting the field each tag names. The tags
     * are the numbers writeToParcel uses, so adding a field means adding its tag on both sides.
     */
    private SaasPadOrderPrequeryItemVO(Parcel p) {
        while (true) {
            int type = p.readInt();
            if (type == -1) {
                break;
            }

            switch(type) {


                case 62590: 
                    this.skuID = p.readInt();
                    break;

                case 21539: 
                    this.discountCards = p.createTypedArray(SaasPadOrderPrequeryClientCardVO.CREATOR);
                    break;

                case 63775: 
                    this.unitValue = p.readInt();
                    break;

                case 24635: 
                    this.discountCoupons = p.createTypedArray(SaasPadOrderPrequeryCouponVO.CREATOR);
                    break;

                case 59540: 
                    this.timesCards = p.createTypedArray(SaasPadOrderPrequeryClientCardVO.CREATOR);
                    break;

                case 21968: 
                    this.skuName = p.readString();
                    break;

			default:
				break;
            }
        }
    }

    /**
     * Converts element by element, keeping the input's length. A null or empty input gives null
     * rather than an empty array, and a null element stays null at its index; for example, [a,
     * null] becomes [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjects(SaasPadOrderPrequeryItemVO[] objects) {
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
     * Builds a DPObject named after the class, with keys matching the SerializedName names. Each
     * nested array is converted by its element class's toDPObjectArray helper.
     */
    public DPObject toDPObject() {
        return new DPObject("SaasPadOrderPrequeryItemVO")
            .edit()
            .putArray("discountCards", SaasPadOrderPrequeryClientCardVO.toDPObjectArray(discountCards))
            .putArray("timesCards", SaasPadOrderPrequeryClientCardVO.toDPObjectArray(timesCards))
            .putArray("discountCoupons", SaasPadOrderPrequeryCouponVO.toDPObjectArray(discountCoupons))
            .putInt("unitValue", unitValue)
            .putString("skuName", skuName)
            .putInt("skuID", skuID)
            .generate();
    }


	/**
	 * Creates a new Gson on each call. SerializedName fixes the JSON keys, and the static DECODER
	 * and CREATOR fields are left out because Gson skips static fields by default.
	 */
	public String toJson() {
        return new Gson().toJson(this);
    }

}
