/*
 * Carries a discount record made of two strings, two int fields and an array of
 * PadRightsProductDTO, and converts it between the archive stream, an Android Parcel, a DPObject
 * and JSON. The archive path and the Parcel path both loop over integer tags and fill one field
 * per tag, so order does not matter and absent fields keep null or zero. The nested products array
 * uses a different PadRightsProductDTO hook on each path: ARCHIVE_CREATOR for the archive, CREATOR
 * for the Parcel and toDPObjects for the DPObject. writeToParcel writes all five tagged fields and
 * closes with -1, which is what the Parcel constructor loops until.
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
 * 会员卡折扣信息
 */
public class PadMembershipCardDiscountDTO implements Parcelable, ArchiveCallback {

    /**
     * 显示文本
     */
    @SerializedName("discountDisplayText")
    public String discountDisplayText;

    /**
     * 关联的产品
     */
    @SerializedName("products")
    public PadRightsProductDTO[] products;

    /**
     * 折扣
     */
    @SerializedName("discount")
    public String discount;

    /**
     * 获取方式
     */
    @SerializedName("gainWay")
    public int gainWay;

    /**
     * 产品适用范围
     */
    @SerializedName("productAdaptType")
    public int productAdaptType;

    /**
     * createFromParcel delegates to the private Parcel constructor; newArray returns an array of
     * null slots for Android to fill.
     */
    public static final Parcelable.Creator<PadMembershipCardDiscountDTO> CREATOR = new Parcelable.Creator<PadMembershipCardDiscountDTO>() {
        @Override
        public PadMembershipCardDiscountDTO createFromParcel(Parcel parcel) {
            return createItem(parcel);

        }

        @Override
        public PadMembershipCardDiscountDTO[] newArray(int size) {
            return createItems(size);

        }

        public PadMembershipCardDiscountDTO createItem(Parcel parcel) {
            return new PadMembershipCardDiscountDTO(parcel);

        }

        public PadMembershipCardDiscountDTO[] createItems(int size) {
            return new PadMembershipCardDiscountDTO[size];
        }
    };

    /**
     * Archive hook for arrays of this type: createArray sizes the array and getItem maps a type id
     * to an element.
     */
    public static final ElementProvider<PadMembershipCardDiscountDTO> ARRAY_FACTORY = new ElementProvider<PadMembershipCardDiscountDTO>() {
        @Override
        public PadMembershipCardDiscountDTO getItem(int rawArchiveId) {
            return newItem(rawArchiveId);
        }

        @Override
        public PadMembershipCardDiscountDTO[] createArray(int len) {
            return newArray(len);
        }

        public PadMembershipCardDiscountDTO[] newArray(int size) {
            return new PadMembershipCardDiscountDTO[size];
        }

        public PadMembershipCardDiscountDTO newItem(int rawArchiveId) {
            // Only this type id yields a new empty instance; any other id gives null.
            return rawArchiveId == 0x457f  ? new PadMembershipCardDiscountDTO() : null;
        }
    };

    /**
     * Used to implement {@link ArchiveCallback}.
     * 
     * <ul>
     * <li>discountDisplayText:53745</li>
     * <li>products:5455</li>
     * <li>discount:25865</li>
     * <li>gainWay:5842</li>
     * <li>productAdaptType:19278</li>
     * </ul>
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {

        int rawArchiveId;
        // nextMemberHash returning zero or less ends the member list.
        while ((rawArchiveId = reader.nextMemberHash()) > 0)
        {
            switch (rawArchiveId) {
            case 0xd1f1:
                    discountDisplayText = reader.readString();
                break;
            case 0x154f:
                    // Elements of products are built through PadRightsProductDTO.ARCHIVE_CREATOR,
                    // which decides which ids produce elements.
                    products = reader.readArray(PadRightsProductDTO.ARCHIVE_CREATOR);
                break;
            case 0x6509:
                    discount = reader.readString();
                break;
            case 0x16d2:
                    gainWay = reader.readInt();
                break;
            case 0x4b4e:
                    productAdaptType = reader.readInt();
                break;
            default:
                    // skipAny consumes the value of an unknown id so the next id is read from the
                    // correct position.
                    reader.skipAny();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads a {@link PadMembershipCardDiscountDTO} from a {@link Parcel}.
     */
    private PadMembershipCardDiscountDTO(Parcel in) {
        int majorId;

        // Runs until the -1 written by writeToParcel. Tags without a case are not skipped, so both
        // methods must agree on every tag and value type.
        while((majorId = in.readInt()) != -1)
        {
            switch (majorId) {
            case 0xd1f1:
                    this.discountDisplayText = in.readString();
                break;
            case 0x154f:
                    // Elements are rebuilt through PadRightsProductDTO.CREATOR; a null array
                    // written by writeTypedArray comes back as null.
                    this.products = in.createTypedArray(PadRightsProductDTO.CREATOR);
                break;
            case 0x6509:
                    this.discount = in.readString();
                break;
            case 0x16d2:
                    this.gainWay = in.readInt();
                break;
            case 0x4b4e:
                    this.productAdaptType = in.readInt();
                break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Each value is preceded by its tag, so the order of these pairs can change as long as
        // every tag keeps its value type.
        out.writeInt(0xd1f1);
        out.writeString(this.discountDisplayText);

        out.writeInt(0x154f);
        out.writeTypedArray(this.products, flags);

        out.writeInt(0x6509);
        out.writeString(this.discount);

        out.writeInt(0x16d2);
        out.writeInt(this.gainWay);

        out.writeInt(0x4b4e);
        out.writeInt(this.productAdaptType);

        // Terminator for the constructor's tag loop.
        out.writeInt(-1);
    }

    public PadMembershipCardDiscountDTO() {

    }

    /**
     * get the array of DPObject instance.
     * @param objArr - array of PadMembershipCardDiscountDTO instances
     * @return DPObject array
     */
    public static DPObject[] toDPObjectArray( PadMembershipCardDiscountDTO[] objArr ) {
        // Null or empty input yields null instead of an empty array.
        if( objArr == null || objArr.length <= 0 )
            return null;
        DPObject[] dpArr = new DPObject[ objArr.length ];
        for( int i = 0, len = objArr.length; i < len; ++i ) {
            // A null element stays null at the same index rather than being dropped, so indices
            // line up with the input.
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
        // Keys repeat the @SerializedName names. products goes through
        // PadRightsProductDTO.toDPObjects rather than the toDPObjectArray method the other classes
        // here use.
        return new DPObject( "PadMembershipCardDiscountDTO" ).edit()
                .putString( "discountDisplayText", discountDisplayText )
                .putArray( "products", PadRightsProductDTO.toDPObjects( products ) )
                .putString( "discount", discount )
                .putInt( "gainWay", gainWay )
                .putInt( "productAdaptType", productAdaptType )
                .generate();
    }

    /**
     * get the JSON from this object.
     * @return the JSON
     */
    public String toJson() {
        // Gson output uses the @SerializedName keys and omits static fields by default; each call
        // creates its own Gson.
        return new Gson().toJson( this );
    }
}
