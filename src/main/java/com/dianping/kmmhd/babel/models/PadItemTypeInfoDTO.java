/*
 * Carries a name string plus an int array of ids, and converts it between the archive stream, an
 * Android Parcel, a DPObject and JSON. process and the Parcel constructor both dispatch on integer
 * tags, so each of the two fields is set only when its tag appears and otherwise stays null.
 * writeToParcel always writes both tags, then -1 to end the list the constructor reads.
 * ARRAY_FACTORY is the hook PadItemTreeResponseVO passes to the archive reader to build its data
 * array.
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

public class PadItemTypeInfoDTO implements Parcelable, ArchiveCallback {

    /**
     * 分类编号列表
     */
    @SerializedName("itemTypeIDList")
    public int[] itemTypeIds;

    /**
     * 显示名称
     */
    @SerializedName("itemTypeName")
    public String itemTypeName;

    public static final Parcelable.Creator<PadItemTypeInfoDTO> CREATOR = new Parcelable.Creator<PadItemTypeInfoDTO>() {
        @Override
        public PadItemTypeInfoDTO createFromParcel(Parcel parcel) {
            return createItem(parcel);

        }

        @Override
        public PadItemTypeInfoDTO[] newArray(int size) {
            return createItems(size);

        }

        public PadItemTypeInfoDTO createItem(Parcel parcel) {
            return new PadItemTypeInfoDTO(parcel);

        }

        public PadItemTypeInfoDTO[] createItems(int size) {
            return new PadItemTypeInfoDTO[size];
        }
    };

    public static final ElementProvider<PadItemTypeInfoDTO> ARRAY_FACTORY = new ElementProvider<PadItemTypeInfoDTO>() {
        @Override
        public PadItemTypeInfoDTO getItem(int rawArchiveId) {
            return newItem(rawArchiveId);
        }

        @Override
        public PadItemTypeInfoDTO[] createArray(int len) {
            return newArray(len);
        }

        public PadItemTypeInfoDTO[] newArray(int size) {
            return new PadItemTypeInfoDTO[size];
        }

        public PadItemTypeInfoDTO newItem(int rawArchiveId) {
            // Returns a new empty instance only for this type id; any other id gives null, and no
            // element is built for it.
            return rawArchiveId == 0x39b8  ? new PadItemTypeInfoDTO() : null;
        }
    };

    /**
     * Used to implement {@link ArchiveCallback}.
     * 
     * <ul>
     * <li>itemTypeIds:35725</li>
     * <li>itemTypeName:36922</li>
     * </ul>
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {

        int rawArchiveId;
        // Reading continues while nextMemberHash returns a positive value.
        while ((rawArchiveId = reader.nextMemberHash()) > 0)
        {
            switch (rawArchiveId) {
            case 0x8b8d:
                    // readIntArray returns the int[] directly, so no element factory is involved.
                    itemTypeIds = reader.readIntArray();
                break;
            case 0x903a:
                    itemTypeName = reader.readString();
                break;
            default:
                    // Any other id has its value skipped so that the following ids still line up.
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
     * Reads a {@link PadItemTypeInfoDTO} from a {@link Parcel}.
     */
    private PadItemTypeInfoDTO(Parcel in) {
        int majorId;

        // Each tag here must be followed by the same type writeToParcel wrote after it; there is
        // no default case to absorb a tag this loop does not know.
        while((majorId = in.readInt()) != -1)
        {
            switch (majorId) {
            case 0x8b8d:
                    // createIntArray mirrors writeIntArray and returns null when a null array was
                    // written.
                    this.itemTypeIds = in.createIntArray();
                break;
            case 0x903a:
                    this.itemTypeName = in.readString();
                break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(0x8b8d);
        out.writeIntArray(this.itemTypeIds);

        out.writeInt(0x903a);
        out.writeString(this.itemTypeName);

        // The -1 terminator that ends the constructor's loop.
        out.writeInt(-1);
    }

    public PadItemTypeInfoDTO() {

    }

    /**
     * get the array of DPObject instance.
     * @param objArr - array of PadItemTypeInfoDTO instances
     * @return DPObject array
     */
    public static DPObject[] toDPObjectArray( PadItemTypeInfoDTO[] objArr ) {
        // Null or empty input returns null; for example, a one-element array holding null returns
        // a one-element array holding null.
        if( objArr == null || objArr.length <= 0 )
            return null;
        DPObject[] dpArr = new DPObject[ objArr.length ];
        for( int i = 0, len = objArr.length; i < len; ++i ) {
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
        // Keys equal the @SerializedName values, so itemTypeIds appears as itemTypeIDList here and
        // in the JSON alike.
        return new DPObject( "PadItemTypeInfoDTO" ).edit()
                .putIntArray( "itemTypeIDList", itemTypeIds )
                .putString( "itemTypeName", itemTypeName )
                .generate();
    }

    /**
     * get the JSON from this object.
     * @return the JSON
     */
    public String toJson() {
        // Serializes through Gson using the @SerializedName keys; a fresh Gson is made on each
        // call.
        return new Gson().toJson( this );
    }
}
