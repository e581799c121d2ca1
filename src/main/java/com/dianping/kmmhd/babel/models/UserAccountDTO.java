/*
 * Holds one user account, including its role and an array of MPermissionDTO entries. It converts
 * the account between an archive stream (process), an Android Parcel (writeToParcel and the
 * private Parcel constructor), a DPObject and JSON. Both binary readers choose the field from an
 * integer key, and on each path the nested permission list is handed to a different MPermissionDTO
 * helper. The Java field accountType goes out under the name userAccountType in JSON and in the
 * DPObject.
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

public class UserAccountDTO implements Parcelable, ArchiveCallback {
    /**
     * newInstance returns a blank UserAccountDTO only for type code 34784 and null otherwise.
     * getItem and createArray forward to the typed methods.
     */
    public static final ElementProvider<UserAccountDTO> FACTORY = new ElementProvider() {

        public UserAccountDTO[] newTypedArray(int size) {
            return new UserAccountDTO[size];
        }

        public UserAccountDTO newInstance(int type) {
            if (type == 34784)
                return new UserAccountDTO();
            else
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

    public static final Parcelable.Creator<UserAccountDTO> CREATOR = new Parcelable.Creator() {

        public UserAccountDTO fromParcel(Parcel parcel) {
            return new UserAccountDTO(parcel);
        }

        public UserAccountDTO[] newTypedArray(int size) {
            return new UserAccountDTO[size];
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

    @SerializedName("roleName")
    public String roleName;


    /**
     * Each path converts the elements with a different MPermissionDTO member: ARCHIVE_CREATOR for
     * the archive, CREATOR for the Parcel, and toDPObjectArray for the DPObject.
     */
    @SerializedName("permissionList")
    public MPermissionDTO[] permissionList;


    @SerializedName("userAccountID")
    public int userAccountID;


    @SerializedName("userAccountName")
    public String userAccountName;


    @SerializedName("businessType")
    public int businessType;


    @SerializedName("employeeID")
    public int employeeID;


    @SerializedName("roleID")
    public int roleID;


    /**
     * The Java name and the external name differ: Gson writes this field as userAccountType, and
     * toDPObject uses that key too.
     */
    @SerializedName("userAccountType")
    public int accountType;


    /**
     * Reads keyed members until nextMemberHash returns 0 or less. Members that never appear leave
     * their fields at their current values.
     */
    @Override
    public void process(ArchiveReader object) throws ArchiveException {
        while (true) {
            int is_flag = object.nextMemberHash();
            if (is_flag <= 0) break;
            switch (is_flag) {
                case 46136:
                    this.roleName = object.readString();
                    break;
                case 49481:
                    // readArray builds each element through MPermissionDTO.ARCHIVE_CREATOR, so
                    // nested permissions are decoded by that class's own process logic.
                    this.permissionList = object.readArray(MPermissionDTO.ARCHIVE_CREATOR);
                    break;
                case 3159:
                    this.userAccountID = object.readInt();
                    break;
                case 15408:
                    this.userAccountName = object.readString();
                    break;
                // The same key, 13564, is read into businessType in ShopDTO as well.
                case 13564:
                    this.businessType = object.readInt();
                    break;
                case 63050:
                    this.employeeID = object.readInt();
                    break;
                case 36038:
                    this.roleID = object.readInt();
                    break;
                case 3068:
                    this.accountType = object.readInt();
                    break;
                default:
                    // skipAny consumes the value of an unknown key so that the next key is read
                    // from the right place.
                    object.skipAny();
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Each value is preceded by its field key; -1 ends the record.
    @Override
    public void writeToParcel(Parcel Parcel, int i) {
        Parcel.writeInt(46136);
        Parcel.writeString(this.roleName);
        Parcel.writeInt(49481);
        // writeTypedArray writes the length and then each element through its own writeToParcel. A
        // null array is written as length -1, which createTypedArray turns back into null.
        Parcel.writeTypedArray(this.permissionList, i);
        Parcel.writeInt(3159);
        Parcel.writeInt(this.userAccountID);
        Parcel.writeInt(15408);
        Parcel.writeString(this.userAccountName);
        Parcel.writeInt(13564);
        Parcel.writeInt(this.businessType);
        Parcel.writeInt(63050);
        Parcel.writeInt(this.employeeID);
        Parcel.writeInt(36038);
        Parcel.writeInt(this.roleID);
        Parcel.writeInt(3068);
        Parcel.writeInt(this.accountType);
        // End marker: the Parcel constructor stops on exactly -1.
        Parcel.writeInt(-1);
    }

    public UserAccountDTO() {

    }

    /**
     * Reads each key, then the value that matches it. Because there is no default branch, every
     * key that writeToParcel writes needs a case here, reading the same value type.
     */
    private UserAccountDTO(Parcel parcel) {
        while (true) {
            int i = parcel.readInt();
            if (i == -1) break;
            switch (i) {
                case 46136:
                    this.roleName = parcel.readString();
                    break;
                case 49481:
                    // Must mirror writeTypedArray on the writing side. MPermissionDTO.CREATOR
                    // builds each element from its own part of the parcel.
                    this.permissionList = parcel.createTypedArray(MPermissionDTO.CREATOR);
                    break;
                case 3159:
                    this.userAccountID = parcel.readInt();
                    break;
                case 15408:
                    this.userAccountName = parcel.readString();
                    break;
                case 13564:
                    this.businessType = parcel.readInt();
                    break;
                case 63050:
                    this.employeeID = parcel.readInt();
                    break;
                case 36038:
                    this.roleID = parcel.readInt();
                    break;
                case 3068:
                    this.accountType = parcel.readInt();
                    break;
            }
        }
    }

    /**
     * Keeps positions and nulls: a null entry gives null at the same index. A null or empty input
     * returns null rather than an empty array.
     */
    public static DPObject[] toDPObjects(UserAccountDTO[] accounts) {
        if ((accounts != null) && (accounts.length > 0)) {
            DPObject[] arrayOfDPObject = new DPObject[accounts.length];
            int j = accounts.length;
            for (int i = 0; i < j; ++i) {
                if (accounts[i] != null) {
                    arrayOfDPObject[i] = accounts[i].toDPObject();
                } else {
                    arrayOfDPObject[i] = null;
                }
            }
            return arrayOfDPObject;
        } else {
            return null;
        }
    }

    /**
     * The permission array is converted by MPermissionDTO.toDPObjectArray before it is put in.
     * accountType is stored under the key userAccountType, matching the JSON name.
     */
    public DPObject toDPObject() {
        return new DPObject("UserAccountDTO").edit().putString("roleName", this.roleName).putArray("permissionList", MPermissionDTO.toDPObjectArray(this.permissionList))
                .putInt("userAccountID", this.userAccountID).putString("userAccountName", this.userAccountName).putInt("businessType", this.businessType)
                .putInt("employeeID", this.employeeID).putInt("roleID", this.roleID).putInt("userAccountType", this.accountType).generate();
    }

    /**
     * Gson serialises the nested permissionList by reflection and names accountType as
     * userAccountType. With default settings it leaves out null fields.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
