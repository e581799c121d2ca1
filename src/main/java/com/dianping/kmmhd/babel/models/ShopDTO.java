/*
 * Holds one shop record and converts it between four forms: an archive stream read by process, an
 * Android Parcel written by writeToParcel and read back by the private Parcel constructor, a
 * DPObject built by toDPObject, and a JSON string from toJson. Both binary readers pick the target
 * field from an integer key that comes before each value. The same key maps to the same field in
 * process, writeToParcel and the Parcel constructor, and a field missing from the input keeps its
 * default. FACTORY hands out blank instances for the archive reader to fill through process, while
 * CREATOR rebuilds instances from a Parcel.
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

public class ShopDTO implements Parcelable, ArchiveCallback {
    /**
     * Archive factory. newInstance returns a fresh, empty ShopDTO only for the type code 33924 and
     * null for any other code, leaving the instance to be filled by process. getItem and
     * createArray are the untyped entry points and just forward to the typed methods.
     */
    public static final ElementProvider<ShopDTO> FACTORY = new ElementProvider() {

        public ShopDTO[] newTypedArray(int size) {
            return new ShopDTO[size];
        }

        public ShopDTO newInstance(int type) {
            if (type == 33924 ) {
                return new ShopDTO();
            } else {
                return null;
            }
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

    /**
     * Parcel factory. createFromParcel forwards to the private constructor, which reads key/value
     * pairs until the -1 marker that writeToParcel appends. newArray only allocates an array whose
     * slots are all null.
     */
    public static final Parcelable.Creator<ShopDTO> CREATOR = new Parcelable.Creator() {

        public ShopDTO fromParcel(Parcel parcel) {
            return new ShopDTO(parcel);
        }

        public ShopDTO[] newTypedArray(int size) {
            return new ShopDTO[size];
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

    @SerializedName("displayInfo")
    public String displayInfo;



    @SerializedName("shopID")
    public int shopID;



    @SerializedName("shopName")
    public String shopName;



    @SerializedName("province")
    public String province;



    @SerializedName("city")
    public String city;



    @SerializedName("district")
    public String district;



    @SerializedName("address")
    public String address;



    @SerializedName("telephone")
    public String telephone;



    @SerializedName("shopCode")
    public String shopCode;



    @SerializedName("businessType")
    public int businessType;



    @SerializedName("poiID")
    public int poiID;



    @SerializedName("openingTime")
    public String openingTime;



    @SerializedName("closingTime")
    public String closingTime;



    @SerializedName("parentID")
    public int parentID;



    @SerializedName("tag")
    public int tag;



    @SerializedName("businessHours")
    public String businessHours;



    @SerializedName("dpShopID")
    public int dpShopID;



    @SerializedName("dpCustomerID")
    public int dpCustomerID;



    /**
     * Stored as a boolean in the archive and the DPObject, but as an int 1 or 0 in the Parcel.
     */
    @SerializedName("isMemberShipCardShare")
    public boolean isMemberShipCardShare;



    /**
     * Reads members one at a time: nextMemberHash yields a key, and the matching case reads a
     * value of that field's type. The case must read the same type the stream holds, or every
     * later member is read out of step.
     */
    @Override
    public void process(ArchiveReader object) throws ArchiveException {
        while(true) {
            int is_flag = object.nextMemberHash();
            // A key of 0 or below ends the record. Fields never named in the stream keep their
            // previous values, so on a fresh FACTORY instance they stay 0, null or false.
            if (is_flag <= 0) break;
            switch (is_flag)
            {
                case 42681:
                    this.displayInfo = object.readString();
                    break;
                case 13499:
                    this.shopID = object.readInt();
                    break;
                case 46537:
                    this.shopName = object.readString();
                    break;
                case 60948:
                    this.province = object.readString();
                    break;
                case 39237:
                    this.city = object.readString();
                    break;
                case 8887:
                    this.district = object.readString();
                    break;
                case 8291:
                    this.address = object.readString();
                    break;
                case 39594:
                    this.telephone = object.readString();
                    break;
                case 31072:
                    this.shopCode = object.readString();
                    break;
                case 13564:
                    this.businessType = object.readInt();
                    break;
                case 22203:
                    this.poiID = object.readInt();
                    break;
                case 46407:
                    this.openingTime = object.readString();
                    break;
                case 51732:
                    this.closingTime = object.readString();
                    break;
                case 51534:
                    this.parentID = object.readInt();
                    break;
                case 49051:
                    this.tag = object.readInt();
                    break;
                case 52072:
                    this.businessHours = object.readString();
                    break;
                case 4610:
                    this.dpShopID = object.readInt();
                    break;
                case 36128:
                    this.dpCustomerID = object.readInt();
                    break;
                case 26293:
                    this.isMemberShipCardShare = object.readBoolean();
                    break;
                // An unrecognised key still has a value in the stream. skipAny consumes it so that
                // the next nextMemberHash call starts at the following member.
                default:
                    object.skipAny();
                    break;
            }
        }
    }

    /**
     * Returning 0 tells Android the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Each value is preceded by its field key; -1 ends the record.
    @Override
    public void writeToParcel(Parcel Parcel, int i) {
        // Parcel.writeString accepts null and readString returns it as null, so null string fields
        // round-trip unchanged.
        Parcel.writeInt(42681);
        Parcel.writeString(this.displayInfo);
        Parcel.writeInt(13499);
        Parcel.writeInt(this.shopID);
        Parcel.writeInt(46537);
        Parcel.writeString(this.shopName);
        Parcel.writeInt(60948);
        Parcel.writeString(this.province);
        Parcel.writeInt(39237);
        Parcel.writeString(this.city);
        Parcel.writeInt(8887);
        Parcel.writeString(this.district);
        Parcel.writeInt(8291);
        Parcel.writeString(this.address);
        Parcel.writeInt(39594);
        Parcel.writeString(this.telephone);
        Parcel.writeInt(31072);
        Parcel.writeString(this.shopCode);
        Parcel.writeInt(13564);
        Parcel.writeInt(this.businessType);
        Parcel.writeInt(22203);
        Parcel.writeInt(this.poiID);
        Parcel.writeInt(46407);
        Parcel.writeString(this.openingTime);
        Parcel.writeInt(51732);
        Parcel.writeString(this.closingTime);
        Parcel.writeInt(51534);
        Parcel.writeInt(this.parentID);
        Parcel.writeInt(49051);
        Parcel.writeInt(this.tag);
        Parcel.writeInt(52072);
        Parcel.writeString(this.businessHours);
        Parcel.writeInt(4610);
        Parcel.writeInt(this.dpShopID);
        Parcel.writeInt(36128);
        Parcel.writeInt(this.dpCustomerID);
        Parcel.writeInt(26293);
        // Parcel has no plain boolean write here, so true becomes 1 and false becomes 0; the
        // constructor turns it back with == 1.
        Parcel.writeInt((this.isMemberShipCardShare ? 1 : 0));
        // The reader stops on exactly -1, so no field key may ever be -1.
        Parcel.writeInt(-1);

    }

    /**
     * Used by FACTORY; every field starts at its Java default until process or a caller fills it.
     */
    public ShopDTO() {

    }

    /**
     * Loops over key/value pairs: it reads a key, then lets the matching case read the value. For
     * example, key 13499 followed by readInt sets shopID. There is no default branch to consume a
     * value, so every key that writeToParcel writes needs a case here, with the same value type.
     */
    private ShopDTO(Parcel parcel) {
        while(true)
        {
            int i = parcel.readInt();
            if (i == -1) break;
            switch (i)
            {
                case 42681:
                    this.displayInfo = parcel.readString();
                    break;
                case 13499:
                    this.shopID = parcel.readInt();
                    break;
                case 46537:
                    this.shopName = parcel.readString();
                    break;
                case 60948:
                    this.province = parcel.readString();
                    break;
                case 39237:
                    this.city = parcel.readString();
                    break;
                case 8887:
                    this.district = parcel.readString();
                    break;
                case 8291:
                    this.address = parcel.readString();
                    break;
                case 39594:
                    this.telephone = parcel.readString();
                    break;
                case 31072:
                    this.shopCode = parcel.readString();
                    break;
                case 13564:
                    this.businessType = parcel.readInt();
                    break;
                case 22203:
                    this.poiID = parcel.readInt();
                    break;
                case 46407:
                    this.openingTime = parcel.readString();
                    break;
                case 51732:
                    this.closingTime = parcel.readString();
                    break;
                case 51534:
                    this.parentID = parcel.readInt();
                    break;
                case 49051:
                    this.tag = parcel.readInt();
                    break;
                case 52072:
                    this.businessHours = parcel.readString();
                    break;
                case 4610:
                    this.dpShopID = parcel.readInt();
                    break;
                case 36128:
                    this.dpCustomerID = parcel.readInt();
                    break;
                case 26293:
                    // Only 1 gives true; any other stored int reads as false.
                    this.isMemberShipCardShare = (parcel.readInt()==1);
                    break;
            }
        }
    }

    /**
     * Converts element by element and keeps the positions. An array of three with a null in the
     * middle gives three DPObjects with null at index 1. A null or empty input returns null, not
     * an empty array.
     */
    public static DPObject[] toDPObjects(ShopDTO[] shops) {
        if ((shops != null) && (shops.length > 0)) {

            DPObject[] arrayOfDPObject = new DPObject[shops.length];

            int j = shops.length;
            for (int i = 0; i < j; ++i) {
                if (shops[i] != null)
                    arrayOfDPObject[i] = shops[i].toDPObject();
                else
                    arrayOfDPObject[i] = null;
            }

            return arrayOfDPObject;
        } else {
            return null;
       }
    }

    /**
     * Builds a DPObject named ShopDTO through edit() and the chained put calls, then generate().
     * Each field goes in under its own name, and the flag goes in as a boolean rather than the
     * parcel's 1/0 int.
     */
    public DPObject toDPObject() {
        return new DPObject("ShopDTO").edit().putString("displayInfo", this.displayInfo).putInt("shopID", this.shopID).putString("shopName", this.shopName).putString("province", this.province)
                .putString("city", this.city).putString("district", this.district).putString("address", this.address).putString("telephone", this.telephone).putString("shopCode", this.shopCode)
                .putInt("businessType", this.businessType).putInt("poiID", this.poiID).putString("openingTime", this.openingTime).putString("closingTime", this.closingTime)
                .putInt("parentID", this.parentID).putInt("tag", this.tag).putString("businessHours", this.businessHours).putInt("dpShopID", this.dpShopID).putInt("dpCustomerID", this.dpCustomerID)
                .putBoolean("isMemberShipCardShare", this.isMemberShipCardShare).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
