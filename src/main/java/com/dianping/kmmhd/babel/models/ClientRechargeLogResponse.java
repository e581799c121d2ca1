/*
 * Holds one recharge-order record of 19 fields, among them amounts, times, client details, a
 * discount, a CardTimesDTO array and a shop-name array, and converts it between archive input, an
 * Android Parcel, a DPObject and JSON. process and the Parcel constructor both map the same
 * integer keys to the same fields, and writeToParcel emits those keys, so the three must change
 * together. The CardTimesDTO array is delegated to that type's archive creator, Parcel creator and
 * toDPObjects.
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

public class ClientRechargeLogResponse implements Parcelable, ArchiveCallback {
    /**
     * getItem returns a new instance only for 20613 and null otherwise, so the archive reader gets
     * no object for any other value.
     */
    public static final ElementProvider<ClientRechargeLogResponse> ARCHIVE_CREATOR = new ElementProvider<ClientRechargeLogResponse>() {
        @Override
        public ClientRechargeLogResponse[] createArray(int i) {
            return new ClientRechargeLogResponse[i];
        }

        @Override
        public ClientRechargeLogResponse getItem(int i) {
            switch (i) {
            case 20613:
                return new ClientRechargeLogResponse();
            default:
                return null;
            }
        }
    };
    @SerializedName("paySuccessTime")
public long paySuccessTime;
@SerializedName("orderId")
public int orderId;
@SerializedName("mainType")
public int mainType;
@SerializedName("effectiveEndDate")
public long effectiveEndDate;
@SerializedName("clientName")
public String clientName;
@SerializedName("sex")
public int sex;
@SerializedName("mobilephone")
public String mobilephone;
@SerializedName("clientCardCode")
public String clientCardCode;
/**
 * The only floating-point field; it is read and written as a double in every path.
 */
@SerializedName("discount")
public double discount;
@SerializedName("freeAmount")
public long freeAmount;
/**
 * Nested records; each conversion path hands them to CardTimesDTO rather than handling them here.
 */
@SerializedName("cardTimes")
public CardTimesDTO[] cardTimes;
@SerializedName("orderType")
public int orderType;
@SerializedName("orderStatus")
public int orderStatus;
@SerializedName("orderCode")
public String orderCode;
@SerializedName("storedValue")
public long storedValue;
@SerializedName("actualPayAmount")
public long actualPayAmount;
@SerializedName("cardName")
public String cardName;
/**
 * Plain string array, read with readStringArray from the archive and with createStringArray from a
 * Parcel.
 */
@SerializedName("shopNames")
public String[] shopNames;
@SerializedName("addTime")
public long addTime;
    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int offset = archiveReader.nextMemberHash();
            if (offset <= 0)
                break;
            switch (offset) {
                case 8413:
                    paySuccessTime = archiveReader.readLong();
                    break;
                case 17733:
                    clientName = archiveReader.readString();
                    break;
                case 17856:
                    effectiveEndDate = archiveReader.readLong();
                    break;
                case 19717:
                    orderId = archiveReader.readInt();
                    break;
                case 25865:
                    discount = archiveReader.readDouble();
                    break;
                case 28823:
                    mobilephone = archiveReader.readString();
                    break;
                case 29129:
                    orderStatus = archiveReader.readInt();
                    break;
                case 31331:
                    freeAmount = archiveReader.readLong();
                    break;
                case 31724:
                    mainType = archiveReader.readInt();
                    break;
                case 40644:
                    cardName = archiveReader.readString();
                    break;
                case 47347:
                    actualPayAmount = archiveReader.readLong();
                    break;
                case 47866:
                    orderCode = archiveReader.readString();
                    break;
                case 48231:
                    sex = archiveReader.readInt();
                    break;
                case 48260:
                    addTime = archiveReader.readLong();
                    break;
                case 56065:
                    orderType = archiveReader.readInt();
                    break;
                case 58839:
                    storedValue = archiveReader.readLong();
                    break;
                case 62545:
                    shopNames = archiveReader.readStringArray();
                    break;
                case 63187:
                    cardTimes = archiveReader.readArray(CardTimesDTO.ARCHIVE_CREATOR);
                    break;
                case 64000:
                    clientCardCode = archiveReader.readString();
                    break;
                default:
                    archiveReader.skipAny();
                    break;
            }
        }
    }
    public static final Creator<ClientRechargeLogResponse> CREATOR = new Creator<ClientRechargeLogResponse>() {
        @Override
        public ClientRechargeLogResponse[] newArray(int i) {
            return new ClientRechargeLogResponse[i];
        }

        @Override
        public ClientRechargeLogResponse createFromParcel(Parcel parcel) {
            return new ClientRechargeLogResponse(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // All 19 fields are written as a key followed by the value, in an order unlike the
        // reader's switch, and the final -1 tells the reader to stop. Adding a field needs a new
        // pair here and a matching case in the Parcel constructor; a pair with no reader case
        // would leave its value to be read as the next key.
        parcel.writeInt(19717);
        parcel.writeInt(orderId);
        parcel.writeInt(31724);
        parcel.writeInt(mainType);
        parcel.writeInt(17856);
        parcel.writeLong(effectiveEndDate);
        parcel.writeInt(17733);
        parcel.writeString(clientName);
        parcel.writeInt(48231);
        parcel.writeInt(sex);
        parcel.writeInt(28823);
        parcel.writeString(mobilephone);
        parcel.writeInt(64000);
        parcel.writeString(clientCardCode);
        parcel.writeInt(8413);
        parcel.writeLong(paySuccessTime);
        parcel.writeInt(25865);
        parcel.writeDouble(discount);
        parcel.writeInt(31331);
        parcel.writeLong(freeAmount);
        parcel.writeInt(63187);
        // The flags argument i is passed on to each nested CardTimesDTO write.
        parcel.writeTypedArray(cardTimes, i);
        parcel.writeInt(56065);
        parcel.writeInt(orderType);
        parcel.writeInt(29129);
        parcel.writeInt(orderStatus);
        parcel.writeInt(47866);
        parcel.writeString(orderCode);
        parcel.writeInt(58839);
        parcel.writeLong(storedValue);
        parcel.writeInt(47347);
        parcel.writeLong(actualPayAmount);
        parcel.writeInt(40644);
        parcel.writeString(cardName);
        parcel.writeInt(62545);
        parcel.writeStringArray(shopNames);
        parcel.writeInt(48260);
        parcel.writeLong(addTime);
        parcel.writeInt(-1);
    }

    public ClientRechargeLogResponse() {
    }

    /**
     * Reads pairs until -1 and dispatches each key to its field; reads must match the writes
     * exactly, e.g. key 25865 reads a double because writeToParcel wrote discount with
     * writeDouble.
     */
    private ClientRechargeLogResponse(Parcel parcel) {
        while (true) {
            int flag = parcel.readInt();
            switch (flag) {
                case -1:
                    return;
                case 8413:
                    paySuccessTime = parcel.readLong();
                    break;
                case 17733:
                    clientName = parcel.readString();
                    break;
                case 17856:
                    effectiveEndDate = parcel.readLong();
                    break;
                case 19717:
                    orderId = parcel.readInt();
                    break;
                case 25865:
                    discount = parcel.readDouble();
                    break;
                case 28823:
                    mobilephone = parcel.readString();
                    break;
                case 29129:
                    orderStatus = parcel.readInt();
                    break;
                case 31331:
                    freeAmount = parcel.readLong();
                    break;
                case 31724:
                    mainType = parcel.readInt();
                    break;
                case 40644:
                    cardName = parcel.readString();
                    break;
                case 47347:
                    actualPayAmount = parcel.readLong();
                    break;
                case 47866:
                    orderCode = parcel.readString();
                    break;
                case 48231:
                    sex = parcel.readInt();
                    break;
                case 48260:
                    addTime = parcel.readLong();
                    break;
                case 56065:
                    orderType = parcel.readInt();
                    break;
                case 58839:
                    storedValue = parcel.readLong();
                    break;
                case 62545:
                    shopNames = parcel.createStringArray();
                    break;
                case 63187:
                    // CardTimesDTO.CREATOR rebuilds each nested element, pairing with
                    // writeTypedArray in writeToParcel.
                    cardTimes = parcel.createTypedArray(CardTimesDTO.CREATOR);
                    break;
                case 64000:
                    clientCardCode = parcel.readString();
                    break;
                default:
            }
        }
    }

    /**
     * Returns null for null or zero-length input rather than an empty array; otherwise output
     * length equals input length and null elements stay null in place, so [x, null, y] becomes
     * [x.toDPObject(), null, y.toDPObject()].
     */
    public static DPObject[] toDPObjectArray(ClientRechargeLogResponse[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dpObjectArrays = new DPObject[array.length];
            for (int i = 0, size = array.length; i < size; i++) {
                if (array[i] != null) {
                    dpObjectArrays[i] = array[i].toDPObject();
                } else {
                    dpObjectArrays[i] = null;
                }
            }

            return dpObjectArrays;
        } else {
            return null;
        }
    }

    public DPObject toDPObject() {
        // Puts all 19 fields under the same names as their SerializedName values, with cardTimes
        // converted by CardTimesDTO.toDPObjects and shopNames stored as a string array.
        return new DPObject("ClientRechargeLogResponse").edit().putInt("orderId", orderId).putInt("mainType", mainType).putLong("effectiveEndDate", effectiveEndDate).putString("clientName", clientName).putInt("sex", sex).putString("mobilephone", mobilephone).putString("clientCardCode", clientCardCode).putLong("paySuccessTime", paySuccessTime).putDouble("discount", discount).putLong("freeAmount", freeAmount).putArray("cardTimes", CardTimesDTO.toDPObjects(cardTimes)).putInt("orderType", orderType).putInt("orderStatus", orderStatus).putString("orderCode", orderCode).putLong("storedValue", storedValue).putLong("actualPayAmount", actualPayAmount).putString("cardName", cardName).putStringArray("shopNames", shopNames).putLong("addTime", addTime).generate();
    }

    public String toJson() {
        // Gson picks the JSON names from the SerializedName annotations; a new instance is created
        // per call.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
