/*
 * Carries one item record (package sub-items, image strings, text fields, int ids and several long
 * prices) and converts it between four forms: the archive stream read by process, an Android
 * Parcel, a DPObject and JSON. Both process and the Parcel constructor loop over integer tags and
 * use a switch to fill whichever field each tag selects. Fields can therefore arrive in any order,
 * and any field that never appears keeps its Java default. writeToParcel emits every field as a
 * tag followed by its value and ends with -1, the stop value the Parcel constructor waits for.
 * CREATOR and ARRAY_FACTORY are the static hooks through which Parcel and the archive reader
 * create instances and arrays.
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

/**
 * Implements both Parcelable and ArchiveCallback, so one instance can be filled from an archive
 * and then passed through a Parcel.
 */
public class PadItemInfoDTO implements Parcelable, ArchiveCallback {

    @SerializedName("packageItemList")
    public PadPackageItemInfoDTO[] packageItems;

    @SerializedName("itemImageList")
    public String[] itemImages;

    @SerializedName("serviceTimeText")
    public String serviceTimeText;

    @SerializedName("itemSpecificationText")
    public String itemSpecificationText;

    @SerializedName("itemDescription")
    public String itemDescription;

    @SerializedName("itemTypeName")
    public String itemTypeName;

    @SerializedName("itemTypeID")
    public int itemTypeId;

    /**
     * Stored exactly as decoded; nothing in this class checks it against packageItems.length, so
     * the two values can disagree.
     */
    @SerializedName("packageItemCount")
    public int packageItemCount;

    @SerializedName("packagePriceName")
    public String packagePriceName;

    @SerializedName("packagePrice")
    public long packagePrice;

    @SerializedName("unitPrice")
    public long unitPrice;

    @SerializedName("itemTypeSpecText")
    public String itemTypeSpecText;

    @SerializedName("itemType")
    public int itemType;

    @SerializedName("vipPrice")
    public long vipPrice;

    @SerializedName("itemName")
    public String itemName;

    @SerializedName("itemID")
    public long itemId;

    /**
     * Android finds this static field by name when rebuilding instances. createFromParcel hands
     * off to the private Parcel constructor, and newArray only allocates an array whose slots are
     * all null.
     */
    public static final Parcelable.Creator<PadItemInfoDTO> CREATOR = new Parcelable.Creator<PadItemInfoDTO>() {
        @Override
        public PadItemInfoDTO createFromParcel(Parcel parcel) {
            return createItem(parcel);

        }

        @Override
        public PadItemInfoDTO[] newArray(int size) {
            return createItems(size);

        }

        public PadItemInfoDTO createItem(Parcel parcel) {
            return new PadItemInfoDTO(parcel);

        }

        public PadItemInfoDTO[] createItems(int size) {
            return new PadItemInfoDTO[size];
        }
    };

    /**
     * Lets the archive reader build arrays of this type: createArray allocates the slots, and
     * getItem returns an element instance for a given type id.
     */
    public static final ElementProvider<PadItemInfoDTO> ARRAY_FACTORY = new ElementProvider<PadItemInfoDTO>() {
        @Override
        public PadItemInfoDTO getItem(int rawArchiveId) {
            return newItem(rawArchiveId);
        }

        @Override
        public PadItemInfoDTO[] createArray(int len) {
            return newArray(len);
        }

        public PadItemInfoDTO[] newArray(int size) {
            return new PadItemInfoDTO[size];
        }

        public PadItemInfoDTO newItem(int rawArchiveId) {
            // Only this one id yields a fresh, empty instance; any other id yields null, so an
            // element tagged with a different type id is not built as this class.
            return rawArchiveId == 0xa4af  ? new PadItemInfoDTO() : null;
        }
    };
    /**
     * Used to implement {@link ArchiveCallback}.
     *
     * <ul>
     * <li>packageItems:1690</li>
     * <li>itemImages:17941</li>
     * <li>serviceTimeText:20199</li>
     * <li>itemSpecificationText:5026</li>
     * <li>itemDescription:34459</li>
     * <li>itemTypeName:36922</li>
     * <li>itemTypeId:18428</li>
     * <li>packageItemCount:56070</li>
     * <li>packagePriceName:56395</li>
     * <li>packagePrice:51176</li>
     * <li>unitPrice:55584</li>
     * <li>itemTypeSpecText:36651</li>
     * <li>itemType:64194</li>
     * <li>vipPrice:54488</li>
     * <li>itemName:60946</li>
     * <li>itemId:45777</li>
     * </ul>
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {

        int rawArchiveId;
        // The loop runs while nextMemberHash returns a positive value; zero or a negative value
        // ends the member list.
        while ((rawArchiveId = reader.nextMemberHash()) > 0)
        {
            // Each case must read exactly the value that follows its id, in the same type, or the
            // reader's position falls out of step with the rest of the stream.
            switch (rawArchiveId) {
            case 0x69a:
                    // Array elements are built through PadPackageItemInfoDTO.DPO_CREATOR, so the
                    // rules for which elements get created live in that class.
                    packageItems = reader.readArray(PadPackageItemInfoDTO.DPO_CREATOR);
                break;
            case 0x4615:
                    itemImages = reader.readStringArray();
                break;
            case 0x4ee7:
                    serviceTimeText = reader.readString();
                break;
            case 0x13a2:
                    itemSpecificationText = reader.readString();
                break;
            case 0x869b:
                    itemDescription = reader.readString();
                break;
            case 0x903a:
                    itemTypeName = reader.readString();
                break;
            case 0x47fc:
                    itemTypeId = reader.readInt();
                break;
            case 0xdb06:
                    packageItemCount = reader.readInt();
                break;
            case 0xdc4b:
                    packagePriceName = reader.readString();
                break;
            case 0xc7e8:
                    packagePrice = reader.readLong();
                break;
            case 0xd920:
                    unitPrice = reader.readLong();
                break;
            case 0x8f2b:
                    itemTypeSpecText = reader.readString();
                break;
            case 0xfac2:
                    itemType = reader.readInt();
                break;
            case 0xd4d8:
                    vipPrice = reader.readLong();
                break;
            case 0xee12:
                    itemName = reader.readString();
                break;
            case 0xb2d1:
                    itemId = reader.readLong();
                break;
            default:
                    // Unknown ids are passed over with skipAny, so extra members in the stream are
                    // consumed without touching any field and decoding carries on.
                    reader.skipAny();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors or other special objects.
        return 0;
    }

    /**
     * Reads a {@link PadItemInfoDTO} from a {@link Parcel}.
     */
    private PadItemInfoDTO(Parcel in) {
        int majorId;

        // Reads tag and value pairs until it meets the -1 that writeToParcel writes last.
        while((majorId = in.readInt()) != -1)
        {
            // There is no default case, so every tag writeToParcel emits needs a case here that
            // reads the same value type, or later tags are read from the wrong position.
            switch (majorId) {
            case 0x69a:
                    // createTypedArray understands the null marker that writeTypedArray emits, so
                    // a null packageItems comes back as null rather than as an empty array.
                    this.packageItems = in.createTypedArray(PadPackageItemInfoDTO.CREATOR);
                break;
            case 0x4615:
                    this.itemImages = in.createStringArray();
                break;
            case 0x4ee7:
                    this.serviceTimeText = in.readString();
                break;
            case 0x13a2:
                    this.itemSpecificationText = in.readString();
                break;
            case 0x869b:
                    this.itemDescription = in.readString();
                break;
            case 0x903a:
                    this.itemTypeName = in.readString();
                break;
            case 0x47fc:
                    this.itemTypeId = in.readInt();
                break;
            case 0xdb06:
                    this.packageItemCount = in.readInt();
                break;
            case 0xdc4b:
                    this.packagePriceName = in.readString();
                break;
            case 0xc7e8:
                    this.packagePrice = in.readLong();
                break;
            case 0xd920:
                    this.unitPrice = in.readLong();
                break;
            case 0x8f2b:
                    this.itemTypeSpecText = in.readString();
                break;
            case 0xfac2:
                    this.itemType = in.readInt();
                break;
            case 0xd4d8:
                    this.vipPrice = in.readLong();
                break;
            case 0xee12:
                    this.itemName = in.readString();
                break;
            case 0xb2d1:
                    this.itemId = in.readLong();
                break;
            }
        }      
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Every field is written, each behind its tag. The reader matches on tags, so reordering
        // these pairs is harmless, but the value type written after each tag must stay what the
        // constructor reads.
        out.writeInt(0x69a);
        out.writeTypedArray(this.packageItems, flags);

        out.writeInt(0x4615);
        out.writeStringArray(this.itemImages);

        out.writeInt(0x4ee7);
        out.writeString(this.serviceTimeText);

        out.writeInt(0x13a2);
        out.writeString(this.itemSpecificationText);

        out.writeInt(0x869b);
        out.writeString(this.itemDescription);

        out.writeInt(0x903a);
        out.writeString(this.itemTypeName);

        out.writeInt(0x47fc);
        out.writeInt(this.itemTypeId);

        out.writeInt(0xdb06);
        out.writeInt(this.packageItemCount);

        out.writeInt(0xdc4b);
        out.writeString(this.packagePriceName);

        out.writeInt(0xc7e8);
        out.writeLong(this.packagePrice);

        out.writeInt(0xd920);
        out.writeLong(this.unitPrice);

        out.writeInt(0x8f2b);
        out.writeString(this.itemTypeSpecText);

        out.writeInt(0xfac2);
        out.writeInt(this.itemType);

        out.writeInt(0xd4d8);
        out.writeLong(this.vipPrice);

        out.writeInt(0xee12);
        out.writeString(this.itemName);

        out.writeInt(0xb2d1);
        out.writeLong(this.itemId);

        // This -1 ends the constructor's loop; without it, the constructor would go on reading
        // whatever follows in the parcel as tags.
        out.writeInt(-1);
    }

    /**
     * Used by ARRAY_FACTORY.newItem. Every field starts as null or zero until process or a caller
     * sets it.
     */
    public PadItemInfoDTO() {

    }

    /**
     * get the array of DPObject instance.
     * @param objArr - array of PadItemInfoDTO instances
     * @return DPObject array
     */
    public static DPObject[] toDPObjectArray( PadItemInfoDTO[] objArr ) {
        // A null or empty input returns null, not an empty array; for example, new
        // PadItemInfoDTO[0] gives null.
        if( objArr == null || objArr.length <= 0 )
            return null;
        DPObject[] dpArr = new DPObject[ objArr.length ];
        for( int i = 0, len = objArr.length; i < len; ++i ) {
            // Null slots stay null at the same index, so an input of [a, null, b] maps to [a',
            // null, b'] with positions kept.
            if( objArr[ i ] != null )
                dpArr[ i ] = objArr[ i ].toDPObject();
            else dpArr[ i ] = null;
        }
        return dpArr;
    }

    /**
     * get the DPObject instance.
     * @return the DPObject instance
     */
    public DPObject toDPObject() {
        // Keys repeat the @SerializedName values on the fields, so this DPObject and the JSON from
        // toJson use the same names. packageItems is converted through
        // PadPackageItemInfoDTO.toDPObjectArray.
        return new DPObject( "PadItemInfoDTO" ).edit()
                .putArray( "packageItemList", PadPackageItemInfoDTO.toDPObjectArray( packageItems ) )
                .putStringArray( "itemImageList", itemImages )
                .putString( "serviceTimeText", serviceTimeText )
                .putString( "itemSpecificationText", itemSpecificationText )
                .putString( "itemDescription", itemDescription )
                .putString( "itemTypeName", itemTypeName )
                .putInt( "itemTypeID", itemTypeId )
                .putInt( "packageItemCount", packageItemCount )
                .putString( "packagePriceName", packagePriceName )
                .putLong( "packagePrice", packagePrice )
                .putLong( "unitPrice", unitPrice )
                .putString( "itemTypeSpecText", itemTypeSpecText )
                .putInt( "itemType", itemType )
                .putLong( "vipPrice", vipPrice )
                .putString( "itemName", itemName )
                .putLong( "itemID", itemId )
                .generate();
    }

    /**
     * get the JSON from this object.
     * @return the JSON
     */
    public String toJson() {
        // Gson writes the instance fields under their @SerializedName keys and leaves out static
        // fields such as CREATOR by default. A new Gson instance is built on every call.
        return new Gson().toJson( this );
    }
}
