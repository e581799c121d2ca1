/*
 * Holds an array of SaasPadOrderBaseInfoVO together with an isEnd flag and a nextStartIndex int,
 * and converts them between ArchiveReader, Parcel, DPObject and JSON. process reads archive
 * members into these fields and uses SaasPadOrderBaseInfoVO.FACTORY for the orders. The Parcel
 * form is tag-value pairs closed by -1, written by writeToParcel and read by the private
 * constructor, and it carries the boolean as an int.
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

public class SaasPadOrderQueryResultVO implements Parcelable, ArchiveCallback { 

    public static final ElementProvider<SaasPadOrderQueryResultVO> DECODER = new ElementProvider() {

        @Override
        public java.lang.Object getItem(int type) {
            return createItem(type);
        }

        @Override
        public java.lang.Object[] createArray(int count) {
            return newArray(count);
        }

        public SaasPadOrderQueryResultVO[] newArray(int count) {
            return new SaasPadOrderQueryResultVO[count];
        }

        // Returns a new instance only for type 58372, and null for anything else.
        public SaasPadOrderQueryResultVO createItem(int type) {
            switch(type) {

            case 58372:
                return new SaasPadOrderQueryResultVO();

            }
            return null;
        }

    };

    @SerializedName("orders")
    public SaasPadOrderBaseInfoVO[] orders; 

    @SerializedName("isEnd")
    public boolean isEnd; 

    @SerializedName("nextStartIndex")
    public int nextStartIndex; 



    /**
     * orders is decoded as an array through SaasPadOrderBaseInfoVO.FACTORY, isEnd with readBoolean
     * and nextStartIndex with readInt. Members that never appear leave the fields at null, false
     * or 0.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        for(int type = reader.nextMemberHash(); type > 0; type = reader.nextMemberHash()) {
            switch(type) {

            case 41274: 
                this.orders = reader.readArray(SaasPadOrderBaseInfoVO.FACTORY); 
                break;

            case 65197: 
                this.isEnd = reader.readBoolean(); 
                break;

            case 9562: 
                this.nextStartIndex = reader.readInt(); 
                break;

			default:
				reader.skipAny();
				break;
            }
        }
    }

    /**
     * This layout writes every value through writeInt, so isEnd is stored as 1 or 0 and the
     * constructor turns it back into a boolean.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {

        p.writeInt(9562); 
        p.writeInt(this.nextStartIndex);

        p.writeInt(65197); 
        p.writeInt(this.isEnd ? 1 : 0);

        p.writeInt(41274); 
        p.writeTypedArray(this.orders, flags);

        p.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<SaasPadOrderQueryResultVO> CREATOR = new Creator<SaasPadOrderQueryResultVO>() {
        public SaasPadOrderQueryResultVO createFromParcel(Parcel source) {
            return readItem(source);
        }

        public SaasPadOrderQueryResultVO[] newArray(int size) {
            return readArray(size);
        }

        public SaasPadOrderQueryResultVO readItem(Parcel source) {
            return new SaasPadOrderQueryResultVO(source);
        }

        public SaasPadOrderQueryResultVO[] readArray(int size) {
            return new SaasPadOrderQueryResultVO[size];
        }

    };

    public SaasPadOrderQueryResultVO() {}

    private SaasPadOrderQueryResultVO(Parcel p) {
        while (true) {
            int type = p.readInt();
            if (type == -1) {
                break;
            }

            switch(type) {


                case 41274: 
                    this.orders = p.createTypedArray(SaasPadOrderBaseInfoVO.CREATOR);
                    break;

                case 65197: 
                    // Only exactly 1 reads as true. 0 and every other int read as false.
                    this.isEnd = p.readInt() == 1;
                    break;

                case 9562: 
                    this.nextStartIndex = p.readInt();
                    break;

			default:
				break;
            }
        }
    }

    /**
     * Returns null for a null or empty input. A null element stays null at its index.
     */
    public static DPObject[] toDPObjects(SaasPadOrderQueryResultVO[] objects) {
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
     * nextStartIndex and isEnd go in as a plain int and boolean. orders is converted by
     * SaasPadOrderBaseInfoVO.toDPObjects.
     */
    public DPObject toDPObject() {
        return new DPObject("SaasPadOrderQueryResultVO")
            .edit()
            .putInt("nextStartIndex", nextStartIndex)
            .putBoolean("isEnd", isEnd)
            .putArray("orders", SaasPadOrderBaseInfoVO.toDPObjects(orders))
            .generate();
    }


	/**
	 * Gson writes isEnd as a JSON boolean and nextStartIndex as a number, each under its
	 * SerializedName key.
	 */
	public String toJson() {
        return new Gson().toJson(this);
    }

}
