/*
 * Holds one employee record, including account and role data, shop ids, contact and status values.
 * It converts that record between Parcel, the archive stream, DPObject and JSON. Seventeen fields
 * each carry their own int tag in both binary forms, and the Parcel constructor and process
 * dispatch on those tags, so only the tags and value types need to agree, not the order. The
 * Parcel form ends with a -1 marker, and the archive form ends when the reader reports a member
 * hash of zero or less.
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

public class EmployeeDTO implements Parcelable, ArchiveCallback {
    /**
     * The reader gets a fresh instance only for type code 48596; other codes yield null.
     */
    public static final ElementProvider<EmployeeDTO> ARCHIVE_DECODER = new ElementProvider() {
        public EmployeeDTO[] newArray(int size) {
            return new EmployeeDTO[size];
        }

        public EmployeeDTO newItem(int type) {
            switch (type) {
                case 48596:
                    return new EmployeeDTO();
            }
            return null;
        }

        @Override
        public java.lang.Object getItem(int type) {
            return newItem(type);
        }

        @Override
        public java.lang.Object[] createArray(int size) {
            return newArray(size);
        }
    };
    /**
     * Android's factory for this type, going through the private constructor that mirrors
     * writeToParcel.
     */
    public static final Parcelable.Creator<EmployeeDTO> CREATOR = new Parcelable.Creator<EmployeeDTO>() {
        @Override
        public EmployeeDTO createFromParcel(Parcel parcel) {
            return new EmployeeDTO(parcel);
        }

        @Override
        public EmployeeDTO[] newArray(int size) {
            return new EmployeeDTO[size];
        }
    };
    /**
     * 门店id
     */
    @SerializedName("shopIds")
    public int[] shopIds;
    /**
     * Carried as a plain int in every form; nothing here maps it to a boolean, unlike isEnd in
     * ClientUsingLogResponseVO.
     */
    @SerializedName("isReservation")
    public int isReservation;
    /**
     * Copied unchanged as an int through the Parcel, archive, DPObject and JSON forms.
     */
    @SerializedName("serviceStatus")
    public int serviceStatus;
    /**
     * Kept as an int in all four forms; any meaning of its values is left to callers.
     */
    @SerializedName("isDel")
    public int isDel;
    /**
     * The only long field in this class, so both binary forms use writeLong/readLong for it;
     * swapping to an int read on one side would misalign every later field.
     */
    @SerializedName("employeeGroupId")
    public long employeeGroupId;
    /**
     * 员工角色id
     */
    @SerializedName("roleId")
    public int roleId;
    /**
     * 员工账号名字
     */
    @SerializedName("accountName")
    public String accountName;
    /**
     * 员工角色名称
     */
    @SerializedName("roleName")
    public String roleName;
    /**
     * 员工账号id
     */
    @SerializedName("accountId")
    public int accountId;
    /**
     * Stored as a raw int, like the other is-prefixed fields here.
     */
    @SerializedName("isValid")
    public int isValid;
    /**
     * 员工状态
     */
    @SerializedName("employeeStatus")
    public int employeeStatus;
    /**
     * Passed through as an int without interpretation.
     */
    @SerializedName("sex")
    public int sex;
    /**
     * 员工手机号
     */
    @SerializedName("mobilephone")
    public String mobilephone;
    /**
     * 员工名称
     */
    @SerializedName("employeeName")
    public String employeeName;
    /**
     * 门店id
     */
    @SerializedName("shopId")
    public int shopId;
    /**
     * 员工编号
     */
    @SerializedName("employeeCode")
    public String employeeCode;
    /**
     * 员工id
     */
    @SerializedName("employeeId")
    public int employeeId;

    /**
     * Constructor
     */
    public EmployeeDTO() {
    }

    /* Constructor of Parcel
     */
    private EmployeeDTO(Parcel parcel) {
        // Reads tag/value pairs until -1. Each case must read the same type writeToParcel wrote:
        // an int array for shopIds, a long for employeeGroupId, strings for the four text fields,
        // and ints for the rest.
        while (true) {
            int filedFlag = parcel.readInt();
            switch (filedFlag) {
                case -1:
                    return;
                case 44246:
                    // shopIds and the single shopId further down use separate tags and are filled
                    // independently; neither is derived from the other.
                    shopIds = parcel.createIntArray();
                    continue;
                case 44683:
                    isReservation = parcel.readInt();
                    continue;
                case 25558:
                    serviceStatus = parcel.readInt();
                    continue;
                case 62333:
                    isDel = parcel.readInt();
                    continue;
                case 57820:
                    employeeGroupId = parcel.readLong();
                    continue;
                case 36070:
                    roleId = parcel.readInt();
                    continue;
                case 43461:
                    accountName = parcel.readString();
                    continue;
                case 46136:
                    roleName = parcel.readString();
                    continue;
                case 12081:
                    accountId = parcel.readInt();
                    continue;
                case 18279:
                    isValid = parcel.readInt();
                    continue;
                case 12237:
                    employeeStatus = parcel.readInt();
                    continue;
                case 48231:
                    sex = parcel.readInt();
                    continue;
                case 28823:
                    mobilephone = parcel.readString();
                    continue;
                case 22177:
                    employeeName = parcel.readString();
                    continue;
                case 13467:
                    shopId = parcel.readInt();
                    continue;
                case 39247:
                    employeeCode = parcel.readString();
                    continue;
                case 63082:
                    employeeId = parcel.readInt();
                    continue;
                default:
                    // Any other tag consumes no value, so the next int is taken as a tag.
                    break;
            }
        }
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int fieldFlag = archiveReader.nextMemberHash();
            // A hash of zero or less ends this employee's members.
            if (fieldFlag <= 0) {
                return;
            }
            switch (fieldFlag) {
                case 44246:
                    // The archive form reads the int array with readIntArray, matching the Parcel
                    // form's createIntArray/writeIntArray.
                    shopIds = archiveReader.readIntArray();
                    continue;
                case 44683:
                    isReservation = archiveReader.readInt();
                    continue;
                case 25558:
                    serviceStatus = archiveReader.readInt();
                    continue;
                case 62333:
                    isDel = archiveReader.readInt();
                    continue;
                case 57820:
                    employeeGroupId = archiveReader.readLong();
                    continue;
                case 36070:
                    roleId = archiveReader.readInt();
                    continue;
                case 43461:
                    accountName = archiveReader.readString();
                    continue;
                case 46136:
                    roleName = archiveReader.readString();
                    continue;
                case 12081:
                    accountId = archiveReader.readInt();
                    continue;
                case 18279:
                    isValid = archiveReader.readInt();
                    continue;
                case 12237:
                    employeeStatus = archiveReader.readInt();
                    continue;
                case 48231:
                    sex = archiveReader.readInt();
                    continue;
                case 28823:
                    mobilephone = archiveReader.readString();
                    continue;
                case 22177:
                    employeeName = archiveReader.readString();
                    continue;
                case 13467:
                    shopId = archiveReader.readInt();
                    continue;
                case 39247:
                    employeeCode = archiveReader.readString();
                    continue;
                case 63082:
                    employeeId = archiveReader.readInt();
                    continue;
                default:
                    // Skips the whole value of an unknown member so the next hash is read from the
                    // right position.
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Writes all seventeen tagged fields, then -1. Adding a field means adding its tag here, a
        // case in the constructor and a case in process, all using the same tag number and value
        // type.
        parcel.writeInt(44246);
        parcel.writeIntArray(shopIds);
        parcel.writeInt(44683);
        parcel.writeInt(isReservation);
        parcel.writeInt(25558);
        parcel.writeInt(serviceStatus);
        parcel.writeInt(62333);
        parcel.writeInt(isDel);
        parcel.writeInt(57820);
        parcel.writeLong(employeeGroupId);
        parcel.writeInt(36070);
        parcel.writeInt(roleId);
        parcel.writeInt(43461);
        parcel.writeString(accountName);
        parcel.writeInt(46136);
        parcel.writeString(roleName);
        parcel.writeInt(12081);
        parcel.writeInt(accountId);
        parcel.writeInt(18279);
        parcel.writeInt(isValid);
        parcel.writeInt(12237);
        parcel.writeInt(employeeStatus);
        parcel.writeInt(48231);
        parcel.writeInt(sex);
        parcel.writeInt(28823);
        parcel.writeString(mobilephone);
        parcel.writeInt(22177);
        parcel.writeString(employeeName);
        parcel.writeInt(13467);
        parcel.writeInt(shopId);
        parcel.writeInt(39247);
        parcel.writeString(employeeCode);
        parcel.writeInt(63082);
        parcel.writeInt(employeeId);
        // Terminator that ends the constructor loop.
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null or empty input returns null; null elements are kept as null at the same index.
     */
    public static DPObject[] toDpObjects(EmployeeDTO[] items) {
        DPObject[] objects = null;
        if (items != null && items.length > 0) {
            objects = new DPObject[items.length];
            for (int i = 0, N = items.length; i < N; i++) {
                if (items[i] != null) {
                    objects[i] = items[i].toDpObject();
                } else {
                    objects[i] = null;
                }
            }
        }
        return objects;
    }

    public DPObject toDpObject() {
        // The DPObject keys match the JSON names, including the separate shopIds array and shopId
        // int.
        return new DPObject("EmployeeDTO").edit()
                .putIntArray("shopIds", shopIds)
                .putInt("isReservation", isReservation)
                .putInt("serviceStatus", serviceStatus)
                .putInt("isDel", isDel)
                .putLong("employeeGroupId", employeeGroupId)
                .putInt("roleId", roleId)
                .putString("accountName", accountName)
                .putString("roleName", roleName)
                .putInt("accountId", accountId)
                .putInt("isValid", isValid)
                .putInt("employeeStatus", employeeStatus)
                .putInt("sex", sex)
                .putString("mobilephone", mobilephone)
                .putString("employeeName", employeeName)
                .putInt("shopId", shopId)
                .putString("employeeCode", employeeCode)
                .putInt("employeeId", employeeId)
                .generate();
    }

    public String toJson() {
        // Every instance field is serialised under its @SerializedName key, including mobilephone
        // and the account fields.
        return new Gson().toJson(this);
    }
}
