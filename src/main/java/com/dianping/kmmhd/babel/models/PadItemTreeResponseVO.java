/*
 * Wraps a response whose data field is an array of PadItemTypeInfoDTO. It also handles baseData,
 * code and msg, which this class reads and writes but does not declare, so they come from
 * BaseResponseVO. It decodes from the archive stream in process, round-trips through a Parcel as
 * tagged values ending in -1, and converts to a DPObject or JSON. The @Override on process,
 * toDPObject and toJson shows the superclass declares them; these versions cover all four fields
 * together.
 */
package com.dianping.kmmhd.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PadItemTreeResponseVO extends BaseResponseVO{

    @SerializedName("data")
    public PadItemTypeInfoDTO[] data;

    public static final Parcelable.Creator<PadItemTreeResponseVO> CREATOR = new Parcelable.Creator<PadItemTreeResponseVO>() {
        @Override
        public PadItemTreeResponseVO createFromParcel(Parcel parcel) {
            return createItem(parcel);

        }

        @Override
        public PadItemTreeResponseVO[] newArray(int size) {
            return createItems(size);

        }

        public PadItemTreeResponseVO createItem(Parcel parcel) {
            return new PadItemTreeResponseVO(parcel);

        }

        public PadItemTreeResponseVO[] createItems(int size) {
            return new PadItemTreeResponseVO[size];
        }
    };

    public static final ElementProvider<PadItemTreeResponseVO> ARRAY_FACTORY = new ElementProvider<PadItemTreeResponseVO>() {
        @Override
        public PadItemTreeResponseVO getItem(int rawArchiveId) {
            return newItem(rawArchiveId);
        }

        @Override
        public PadItemTreeResponseVO[] createArray(int len) {
            return newArray(len);
        }

        public PadItemTreeResponseVO[] newArray(int size) {
            return new PadItemTreeResponseVO[size];
        }

        public PadItemTreeResponseVO newItem(int rawArchiveId) {
            // Only this id produces an empty response instance; every other id gives null.
            return rawArchiveId == 0xed02  ? new PadItemTreeResponseVO() : null;
        }
    };

    /**
     * Used to implement {@link ArchiveCallback}.
     *
     * <ul>
     * <li>data:61316</li>
     * </ul>
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {

        int rawArchiveId;
        // Loops until nextMemberHash returns zero or a negative value, filling one field per
        // recognised id and skipping the rest.
        while ((rawArchiveId = reader.nextMemberHash()) > 0)
        {
            switch (rawArchiveId) {
                case 0xef84:
                    // Elements are created by PadItemTypeInfoDTO.ARRAY_FACTORY, which builds an
                    // instance only for its own type id and returns null otherwise.
                    data = reader.readArray(PadItemTypeInfoDTO.ARRAY_FACTORY);
                    break;
                case 0x347:
                    // baseData is decoded as a nested object through BaseData.ARCHIVE_CREATOR.
                    baseData = reader.readObject(BaseData.ARCHIVE_CREATOR);
                    break;
                case 0xadc3:
                    code = reader.readInt();
                    break;
                case 0xa780:
                    msg = reader.readString();
                    break;
                default:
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
     * Reads a {@link PadItemTreeResponseVO} from a {@link Parcel}.
     */
    private PadItemTreeResponseVO(Parcel in) {
        int majorId;

        // Stops at the -1 written last by writeToParcel. Each case must read the type written
        // after its tag, because no default case consumes an unknown value.
        while((majorId = in.readInt()) != -1)
        {
            switch (majorId) {
                case 0xef84:
                    this.data = in.createTypedArray(PadItemTypeInfoDTO.CREATOR);
                    break;
                case 0x347:
                    // readParcelable needs a class loader to resolve the class name that
                    // writeParcelable stored; a SingleClassLoader built with BaseData.class is
                    // passed for that.
                    this.baseData = in.readParcelable(new SingleClassLoader(BaseData.class));
                    break;
                case 0xadc3:
                    this.code = in.readInt();
                    break;
                case 0xa780:
                    this.msg = in.readString();
                    break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The write order differs from the case order in the constructor, which is fine because
        // each value is located by its tag, not by its position.
        out.writeInt(0x347);
        out.writeParcelable(this.baseData, flags);

        out.writeInt(0xa780);
        out.writeString(this.msg);

        out.writeInt(0xadc3);
        out.writeInt(this.code);

        out.writeInt(0xef84);
        out.writeTypedArray(this.data, flags);

        // Sentinel that ends the constructor's read loop.
        out.writeInt(-1);
    }

    public PadItemTreeResponseVO() {

    }

    /**
     * get the array of DPObject instance.
     * @param objArr - array of PadItemTreeResponseVO instances
     * @return DPObject array
     */
    public static DPObject[] toDPObjectArray( PadItemTreeResponseVO[] objArr )
    {
        // Null or empty input gives null; null elements map to null at the same index.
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

    @Override
    /**
     * get the DPObject instance.
     * @return the DPObject instance
     */
    public DPObject toDPObject() {
        // baseData is checked for null before toDPObject is called on it. data goes through
        // PadItemTypeInfoDTO.toDPObjectArray, which turns a null or empty array into null.
        return new DPObject( "PadItemTreeResponseVO" ).edit()
                .putObject( "baseData", baseData==null?null:baseData.toDPObject() )
                .putString( "msg", msg )
                .putInt( "code", code )
                .putArray( "data", PadItemTypeInfoDTO.toDPObjectArray( data ))
                .generate();
    }

    @Override
    /**
     * get the JSON from this object.
     * @return the JSON
     */
    public String toJson() {
        return new Gson().toJson( this );
    }
}
