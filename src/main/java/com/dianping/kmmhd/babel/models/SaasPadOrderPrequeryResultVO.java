/*
 * Groups four arrays (employees, available coupons, and goods and services, which are both
 * SaasPadOrderPrequeryItemVO) and converts them between ArchiveReader, Parcel, DPObject and JSON.
 * process sends each archive member to a field and hands goods and services to
 * SaasPadOrderPrequeryItemVO.DECODER, so decoding continues into that class's own process.
 * writeToParcel and the private Parcel constructor share a tag-value layout closed by -1, and
 * nested elements are written and rebuilt by their own writeToParcel and CREATOR. toDPObject
 * likewise hands each array to its element class's converter.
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

public class SaasPadOrderPrequeryResultVO implements Parcelable, ArchiveCallback { 

    public static final ElementProvider<SaasPadOrderPrequeryResultVO> DECODER = new ElementProvider() {

        @Override
        public java.lang.Object getItem(int type) {
            return createItem(type);
        }

        @Override
        public java.lang.Object[] createArray(int count) {
            return newArray(count);
        }

        public SaasPadOrderPrequeryResultVO[] newArray(int count) {
            return new SaasPadOrderPrequeryResultVO[count];
        }

        // Only type 35476 yields a new instance. All other values return null.
        public SaasPadOrderPrequeryResultVO createItem(int type) {
            switch(type) {

            case 35476:
                return new SaasPadOrderPrequeryResultVO();

            }
            return null;
        }

    };

    @SerializedName("employees")
    public SaasPadOrderEmployeeInfoVO[] employees; 

    @SerializedName("goods")
    public SaasPadOrderPrequeryItemVO[] goods; 

    @SerializedName("services")
    public SaasPadOrderPrequeryItemVO[] services; 

    @SerializedName("availableCoupons")
    public SaasPadOrderPrequeryCouponVO[] availableCoupons; 



    /**
     * The loop ends on a non-positive member value. goods and services use the same item DECODER
     * and differ only in which member value carries them. employees are decoded with
     * SaasPadOrderEmployeeInfoVO.FACTORY, and coupons with the coupon class's DPOBJECT_CREATOR.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        for(int type = reader.nextMemberHash(); type > 0; type = reader.nextMemberHash()) {
            switch(type) {

            case 29372: 
                this.employees = reader.readArray(SaasPadOrderEmployeeInfoVO.FACTORY); 
                break;

            case 37513: 
                this.goods = reader.readArray(SaasPadOrderPrequeryItemVO.DECODER); 
                break;

            case 17003: 
                this.services = reader.readArray(SaasPadOrderPrequeryItemVO.DECODER); 
                break;

            case 43240: 
                this.availableCoupons = reader.readArray(SaasPadOrderPrequeryCouponVO.DPOBJECT_CREATOR); 
                break;

			// skipAny consumes the value of a member this class does not know, so the member after
			// it is read from the right position.
			default:
				reader.skipAny();
				break;
            }
        }
    }

    /**
     * Writes four tagged arrays and then -1. writeTypedArray writes each element through that
     * element's writeToParcel, and a null array is encoded as length -1.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {

        p.writeInt(43240); 
        p.writeTypedArray(this.availableCoupons, flags);

        p.writeInt(37513); 
        p.writeTypedArray(this.goods, flags);

        p.writeInt(17003); 
        p.writeTypedArray(this.services, flags);

        p.writeInt(29372); 
        p.writeTypedArray(this.employees, flags);

        p.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<SaasPadOrderPrequeryResultVO> CREATOR = new Creator<SaasPadOrderPrequeryResultVO>() {
        public SaasPadOrderPrequeryResultVO createFromParcel(Parcel source) {
            return readItem(source);
        }

        public SaasPadOrderPrequeryResultVO[] newArray(int size) {
            return readArray(size);
        }

        public SaasPadOrderPrequeryResultVO readItem(Parcel source) {
            return new SaasPadOrderPrequeryResultVO(source);
        }

        public SaasPadOrderPrequeryResultVO[] readArray(int size) {
            return new SaasPadOrderPrequeryResultVO[size];
        }

    };

    public SaasPadOrderPrequeryResultVO() {}

    /**
     * Reads tag-value pairs until -1. createTypedArray rebuilds elements through each element
     * class's CREATOR, and an array that was written as null comes back null.
     */
    private SaasPadOrderPrequeryResultVO(Parcel p) {
        while (true) {
            int type = p.readInt();
            if (type == -1) {
                break;
            }

            switch(type) {


                case 29372: 
                    this.employees = p.createTypedArray(SaasPadOrderEmployeeInfoVO.CREATOR);
                    break;

                case 37513: 
                    this.goods = p.createTypedArray(SaasPadOrderPrequeryItemVO.CREATOR);
                    break;

                case 17003: 
                    this.services = p.createTypedArray(SaasPadOrderPrequeryItemVO.CREATOR);
                    break;

                case 43240: 
                    this.availableCoupons = p.createTypedArray(SaasPadOrderPrequeryCouponVO.CREATOR);
                    break;

			default:
				break;
            }
        }
    }

    /**
     * A null or empty input returns null. A null element stays null at the same index in the
     * result.
     */
    public static DPObject[] toDPObjects(SaasPadOrderPrequeryResultVO[] objects) {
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
     * Each array is converted by its element class's static converter. For goods and services that
     * is SaasPadOrderPrequeryItemVO.toDPObjects, which returns null for an empty array.
     */
    public DPObject toDPObject() {
        return new DPObject("SaasPadOrderPrequeryResultVO")
            .edit()
            .putArray("availableCoupons", SaasPadOrderPrequeryCouponVO.toDPObjectArray(availableCoupons))
            .putArray("goods", SaasPadOrderPrequeryItemVO.toDPObjects(goods))
            .putArray("services", SaasPadOrderPrequeryItemVO.toDPObjects(services))
            .putArray("employees", SaasPadOrderEmployeeInfoVO.toDPObjects(employees))
            .generate();
    }


	/**
	 * Gson nests the item, coupon and employee arrays under their SerializedName keys.
	 */
	public String toJson() {
        return new Gson().toJson(this);
    }

}
