/*
 * Holds one consumption record (card usage logs, service items, shop names, order ids, employees,
 * time and amount paid) and converts it between four forms: an Android Parcel, the archive stream
 * read through ArchiveReader, a DPObject, and JSON. The Parcel and archive forms both tag every
 * field with an int, and both readers switch on that tag, so the order in which fields arrive does
 * not matter. The tag numbers must match across writeToParcel, the Parcel constructor and process.
 * Nested arrays are handed to the creators and converters of ClientCardUsingLog and
 * ClientUsingServiceItem, and ClientUsingLogResponseVO carries arrays of this record.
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

public class ClientUsingLogResponse implements Parcelable, ArchiveCallback {
    /**
     * Factory the archive reader uses to build this type. newItem returns an empty instance only
     * for type code 47057 and null for any other code. getItem and createArray are raw-typed
     * bridges that just forward to newItem and newArray.
     */
    public static final ElementProvider<ClientUsingLogResponse> ARCHIVE_DECODER = new ElementProvider() {
        public ClientUsingLogResponse[] newArray(int size) {
            return new ClientUsingLogResponse[size];
        }

        public ClientUsingLogResponse newItem(int type) {
            switch (type) {
                case 47057:
                    return new ClientUsingLogResponse();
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
     * Android rebuilds instances through the private Parcel constructor, so it must read back
     * exactly the tag and value sequence that writeToParcel produces.
     */
    public static final Parcelable.Creator<ClientUsingLogResponse> CREATOR = new Parcelable.Creator<ClientUsingLogResponse>() {
        @Override
        public ClientUsingLogResponse createFromParcel(Parcel parcel) {
            return new ClientUsingLogResponse(parcel);
        }

        @Override
        public ClientUsingLogResponse[] newArray(int size) {
            return new ClientUsingLogResponse[size];
        }
    };
    /**
     * 卡项使用记录
     */
    @SerializedName("clientCardUsingLogs")
    public ClientCardUsingLog[] clientCardUsingLogs;
    /**
     * 服务项目
     */
    @SerializedName("serviceItems")
    public ClientUsingServiceItem[] serviceItems;
    /**
     * 门店名称列表
     */
    @SerializedName("shopNames")
    public String[] shopNames;
    /**
     * 订单状态
     */
    @SerializedName("orderStatus")
    public int orderStatus;
    /**
     * 订单ID（Long）
     */
    @SerializedName("orderId")
    public long orderId;
    /**
     * 订单编号（String）
     */
    @SerializedName("orderDisplayID")
    public String orderDisplayID;
    /**
     * 员工列表
     */
    @SerializedName("employees")
    public String[] employees;
    /**
     * 消费时间
     */
    @SerializedName("addTime")
    public long addTime;
    /**
     * 实收金额
     */
    @SerializedName("actualPayAmount")
    public long actualPayAmount;

    /**
     * Constructor
     */
    public ClientUsingLogResponse() {
    }

    /* Constructor of Parcel
     */
    private ClientUsingLogResponse(Parcel parcel) {
        // Reads tag/value pairs until it meets the -1 end marker, which writeToParcel always
        // writes last. Each recognised tag reads the same value type that was written after it,
        // for example a long for orderId (19717), so a type change must be made on both sides.
        while (true) {
            int filedFlag = parcel.readInt();
            switch (filedFlag) {
                case -1:
                    return;
                case 57468:
                    clientCardUsingLogs = parcel.createTypedArray(ClientCardUsingLog.CREATOR);
                    continue;
                case 3659:
                    serviceItems = parcel.createTypedArray(ClientUsingServiceItem.CREATOR);
                    continue;
                case 62545:
                    shopNames = parcel.createStringArray();
                    continue;
                case 29129:
                    orderStatus = parcel.readInt();
                    continue;
                case 19717:
                    orderId = parcel.readLong();
                    continue;
                case 56741:
                    orderDisplayID = parcel.readString();
                    continue;
                case 29372:
                    employees = parcel.createStringArray();
                    continue;
                case 48260:
                    addTime = parcel.readLong();
                    continue;
                case 47347:
                    actualPayAmount = parcel.readLong();
                    continue;
                // Any other tag only leaves the switch; the loop then reads the next int as a tag,
                // and no value is consumed for it.
                default:
                    break;
            }
        }
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // A member hash of zero or less ends the object. Any positive hash is matched against the
        // same tag numbers that the Parcel form uses.
        while (true) {
            int fieldFlag = archiveReader.nextMemberHash();
            if (fieldFlag <= 0) {
                return;
            }
            switch (fieldFlag) {
                case 57468:
                    // Card logs are decoded with ClientCardUsingLog.ARCHIVE_CREATOR, while service
                    // items below use ClientUsingServiceItem.ARCHIVE_DECODER.
                    clientCardUsingLogs = archiveReader.readArray(com.dianping.kmmhd.babel.models.ClientCardUsingLog.ARCHIVE_CREATOR);
                    continue;
                case 3659:
                    serviceItems = archiveReader.readArray(com.dianping.kmmhd.babel.models.ClientUsingServiceItem.ARCHIVE_DECODER);
                    continue;
                case 62545:
                    shopNames = archiveReader.readStringArray();
                    continue;
                case 29129:
                    orderStatus = archiveReader.readInt();
                    continue;
                case 19717:
                    orderId = archiveReader.readLong();
                    continue;
                case 56741:
                    orderDisplayID = archiveReader.readString();
                    continue;
                case 29372:
                    employees = archiveReader.readStringArray();
                    continue;
                case 48260:
                    addTime = archiveReader.readLong();
                    continue;
                case 47347:
                    actualPayAmount = archiveReader.readLong();
                    continue;
                default:
                    // skipAny consumes the value of an unrecognised member, so the next
                    // nextMemberHash call lands on the following member rather than inside this
                    // value.
                    archiveReader.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Writes every field, null arrays and strings included, each preceded by its tag.
        // Android's typed-array and string writers encode null so that createTypedArray,
        // createStringArray and readString return null again.
        parcel.writeInt(57468);
        parcel.writeTypedArray(clientCardUsingLogs, flag);
        parcel.writeInt(3659);
        parcel.writeTypedArray(serviceItems, flag);
        parcel.writeInt(62545);
        parcel.writeStringArray(shopNames);
        parcel.writeInt(29129);
        parcel.writeInt(orderStatus);
        parcel.writeInt(19717);
        parcel.writeLong(orderId);
        parcel.writeInt(56741);
        parcel.writeString(orderDisplayID);
        parcel.writeInt(29372);
        parcel.writeStringArray(employees);
        parcel.writeInt(48260);
        parcel.writeLong(addTime);
        parcel.writeInt(47347);
        parcel.writeLong(actualPayAmount);
        // End marker that the Parcel constructor waits for; without it, reading would run on into
        // whatever follows in the parcel.
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Converts element by element. A null or empty input returns null rather than an empty array,
     * and a null element stays null at the same index. For example, [a, null] becomes
     * [a.toDpObject(), null].
     */
    public static DPObject[] toDpObjects(ClientUsingLogResponse[] items) {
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
        // Builds a DPObject named after the class, with one key per JSON field name. The nested
        // arrays go through the element types' own static converters, which also apply to null
        // arrays.
        return new DPObject("ClientUsingLogResponse").edit().putArray("clientCardUsingLogs", ClientCardUsingLog.toDPObjectArray(clientCardUsingLogs))
                .putArray("serviceItems", ClientUsingServiceItem.toDpObjects(serviceItems))
                .putStringArray("shopNames", shopNames)
                .putInt("orderStatus", orderStatus)
                .putLong("orderId", orderId)
                .putString("orderDisplayID", orderDisplayID)
                .putStringArray("employees", employees)
                .putLong("addTime", addTime)
                .putLong("actualPayAmount", actualPayAmount)
                .generate();
    }

    public String toJson() {
        // Gson serialises the instance fields under their @SerializedName keys. CREATOR and
        // ARCHIVE_DECODER are static, so Gson leaves them out by default.
        return new Gson().toJson(this);
    }
}
