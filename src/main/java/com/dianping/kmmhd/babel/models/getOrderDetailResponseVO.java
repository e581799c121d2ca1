/*
 * Holds an order-detail response: a promotion amount and type, a nested PadCardOrderVO, an array
 * of SaasPadPayDetailVO, and two strings. It converts these between an archive stream, an Android
 * Parcel, a DPObject and JSON. Each path hands the nested objects to those classes' own creators
 * or converters, so each of those types must supply the matching helper for every path. On the
 * Parcel side the nested order is written with writeParcelable and read back through a
 * SingleClassLoader that returns PadCardOrderVO for its own name.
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

public class getOrderDetailResponseVO implements Parcelable, ArchiveCallback{
    /**
     * newInstance returns a blank instance only for type code 17 and null for every other code.
     */
    public static final ElementProvider<getOrderDetailResponseVO> FACTORY = new ElementProvider()
    {
        public getOrderDetailResponseVO[] newTypedArray(int size)
        {
            return new getOrderDetailResponseVO[size];
        }

        public getOrderDetailResponseVO newInstance(int type)
        {
            if (type == 17)
                return new getOrderDetailResponseVO();
            return null;
        }

        @Override
        public java.lang.Object getItem(int type) {
            return newInstance(type);
        }

        @Override
        public java.lang.Object[] createArray(int size) {
            return newTypedArray(size);
        }
    };
    public static final Parcelable.Creator<getOrderDetailResponseVO> CREATOR = new Parcelable.Creator()
    {
        public getOrderDetailResponseVO fromParcel(Parcel parcel)
        {
            return new getOrderDetailResponseVO(parcel);
        }

        public getOrderDetailResponseVO[] newTypedArray(int size)
        {
            return new getOrderDetailResponseVO[size];
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public java.lang.Object[] newArray(int size) {
            return newTypedArray(size);
        }
    };

    /**
     * A long on every path: writeLong and readLong in the Parcel, readLong in the archive, putLong
     * in the DPObject. Reading it as an int would shift every later value in the parcel.
     */
    @SerializedName("promoAmount")
    public long promoAmount;

    @SerializedName("promoType")
    public int promoType;

    @SerializedName("cardOrderDetail")
    public PadCardOrderVO cardOrderDetail;

    @SerializedName("payDetail")
    public SaasPadPayDetailVO[] payDetail;

    @SerializedName("token")
    public String token;

    @SerializedName("url")
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    // Each value is preceded by its field key; -1 ends the record.
    @Override
    public void writeToParcel(Parcel Parcel, int i) {
        Parcel.writeInt(26630);
        Parcel.writeLong(this.promoAmount);
        Parcel.writeInt(31911);
        Parcel.writeInt(this.promoType);
        Parcel.writeInt(18573);
        // writeParcelable writes the object's class name and then its contents. A null object is
        // written as a null name and read back as null.
        Parcel.writeParcelable(this.cardOrderDetail, i);
        Parcel.writeInt(39596);
        Parcel.writeTypedArray(this.payDetail, i);
        Parcel.writeInt(49007);
        Parcel.writeString(this.token);
        Parcel.writeInt(50542);
        Parcel.writeString(this.url);
        Parcel.writeInt(-1);

    }

    public getOrderDetailResponseVO() {

    }

    private getOrderDetailResponseVO(Parcel parcel) {
        while(true)
        {
            int i = parcel.readInt();
            if (i == -1) break;
            switch (i)
            {
                case 26630:
                    this.promoAmount = parcel.readLong();
                    break;
                case 31911:
                    this.promoType = parcel.readInt();
                    break;
                case 18573:
                    // readParcelable looks up the class name it finds through this loader.
                    // SingleClassLoader answers PadCardOrderVO directly and passes any other name
                    // to the default lookup.
                    this.cardOrderDetail = ((PadCardOrderVO)parcel.readParcelable(new SingleClassLoader(PadCardOrderVO.class)));
                    break;
                case 39596:
                    // Pairs with writeTypedArray above: SaasPadPayDetailVO.CREATOR rebuilds each
                    // element, and a stored length of -1 gives null.
                    this.payDetail = parcel.createTypedArray(SaasPadPayDetailVO.CREATOR);
                    break;
                case 49007:
                    this.token = parcel.readString();
                    break;
                case 50542:
                    this.url = parcel.readString();
                    break;
            }
        }
    }
    @Override
    public void process(ArchiveReader object) throws ArchiveException {
        // Loops until nextMemberHash returns 0 or less; each case reads the value type that its
        // member holds.
        while(true)
        {
            int is_flag = object.nextMemberHash();
            if (is_flag <= 0) break;
            switch (is_flag)
            {
                case 26630:
                    this.promoAmount = object.readLong();
                    break;
                case 31911:
                    this.promoType = object.readInt();
                    break;
                case 18573:
                    // The nested order is built by the archive reader through
                    // PadCardOrderVO.ARRAY_CREATOR.
                    this.cardOrderDetail = object.readObject(PadCardOrderVO.ARRAY_CREATOR);
                    break;
                case 39596:
                    // Each payment detail is built through SaasPadPayDetailVO.archiveCreator.
                    this.payDetail = object.readArray(SaasPadPayDetailVO.archiveCreator);
                    break;
                case 49007:
                    this.token = object.readString();
                    break;
                case 50542:
                    this.url = object.readString();
                    break;
                default:
                    // Consumes the value of an unknown key so the next key is read in step.
                    object.skipAny();
                    break;
            }
        }

    }
    /**
     * Same position-preserving conversion as the other DTOs: null entries stay null, and a null or
     * empty input returns null.
     */
    public static DPObject[] toDPObjects(getOrderDetailResponseVO[] responses) {
        if ((responses != null) && (responses.length > 0)) {
            DPObject[] arrayOfDPObject = new DPObject[responses.length];
            int j = responses.length;
            for (int i = 0; i < j; ++i) {
                if (responses[i] != null)
                    arrayOfDPObject[i] = responses[i].toDPObject();
                else
                    arrayOfDPObject[i] = null;
            }
            return arrayOfDPObject;
        }else
            return null;
    }
    /**
     * cardOrderDetail is checked for null before it is converted, and payDetail is converted by
     * SaasPadPayDetailVO.toDPObjects. The DPObject keys CardOrderDetail and PayDetail differ in
     * case from the JSON names cardOrderDetail and payDetail.
     */
    public DPObject toDPObject() {
        return new DPObject("getOrderDetailResponseVO").edit().putLong("promoAmount", this.promoAmount).putInt("promoType", this.promoType).putObject("CardOrderDetail",this.cardOrderDetail == null ? null : cardOrderDetail.toDPObject())
                .putArray("PayDetail",SaasPadPayDetailVO.toDPObjects(this.payDetail)).putString("token", this.token).putString("url", this.url).generate();
    }
    /**
     * Gson walks the nested PadCardOrderVO and SaasPadPayDetailVO objects by reflection, so their
     * own field names decide the nested JSON.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

}
