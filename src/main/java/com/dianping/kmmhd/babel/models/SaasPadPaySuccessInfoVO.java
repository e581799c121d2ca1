/*
 * Holds an order's id and type, a paid amount, an array of paid details, membership card info, a
 * signature image URL and an access token. Converts them to a DPObject, to JSON, from the archive
 * stream and through a Parcel. Seven integer keys tag the fields in process, writeToParcel and the
 * Parcel constructor, and each key must name the same field in all three. The detail array and the
 * card object are handed to SaasPadPayDetailVO and PadMembershipCardInfoVO for their own
 * conversion on every path.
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
 * 支付成功信息
 */
public class SaasPadPaySuccessInfoVO implements Parcelable, ArchiveCallback {

	/**
	 * orderId
	 */
	@SerializedName("orderID")
	public long orderId;
	/**
	 * Read from the archive with SaasPadPayDetailVO.archiveCreator and from a Parcel with
	 * SaasPadPayDetailVO.CREATOR.
	 */
	@SerializedName("payedList")
	public SaasPadPayDetailVO[] payedList;
	/**
	 * card info
	 */
	@SerializedName("clientCardInfo")
	public PadMembershipCardInfoVO clientCardInfo;
	/**
	 * signatureimageurl
	 */
	@SerializedName("signatureimageurl")
	public String signatureImageUrl;
	/**
	 * payAmount
	 */
	@SerializedName("payAmount")
	public int payAmount;
	/**
	 * access_token
	 */
	@SerializedName("accessToken")
	public String accessToken;
	/**
	 * order type
	 */
	@SerializedName("orderType")
	public int orderType;

	/**
     * Used for creating DPObject
     */
    public static DPObject[] toDPObjects(
            SaasPadPaySuccessInfoVO[] items) {
        // A null or empty input gives null, not an empty array. Null elements stay null at the
        // same index, so the output length always equals the input length when non-empty.
        DPObject[] dpObjects = null;
        if (items != null && items.length > 0) {
            dpObjects = new DPObject[items.length];
            int len = items.length;
            for (int i = 0; i < len; i++) {
                if (items[i] != null) {
                    dpObjects[i] = items[i].toDPObject();
                } else {
                    dpObjects[i] = null;
                }
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        // clientCardInfo is null-checked before toDPObject, since calling it on null would throw.
        // orderId goes in with putLong under "orderID", the same name Gson uses.
        return new DPObject("SaasPadPaySuccessInfoVO").edit()
                .putString("accessToken", accessToken)
                .putArray("payedList", SaasPadPayDetailVO.toDPObjects(payedList))
                .putObject("clientCardInfo", clientCardInfo == null ? null : clientCardInfo.toDPObject())
                .putString("signatureimageurl", signatureImageUrl)
                .putInt("payAmount", payAmount)
                .putInt("orderType", orderType)
                .putLong("orderID", orderId)
                .generate();
    }

    public String toJson() {
        // In the JSON, orderId appears as "orderID" and signatureImageUrl as "signatureimageurl",
        // following the @SerializedName values.
        return new Gson().toJson(this);
    }
    
	public SaasPadPaySuccessInfoVO() {
	}
	
	@Override
    public void process(ArchiveReader reader) throws ArchiveException {
        int key = 0;
        // nextMemberHash() returning 0 or less ends the loop, and keys with no case are skipped. orderId
        // is read with readLong, so its key carries a 64-bit value in the archive.
        while ((key = reader.nextMemberHash()) > 0) {
            switch (key) {
				case 45462:
					payedList = reader.readArray(SaasPadPayDetailVO.archiveCreator);
					break;
				case 41154:
					// The single card object is built from PadMembershipCardInfoVO.FACTORY, while
					// the detail array uses an archiveCreator provider.
					clientCardInfo = reader.readObject(PadMembershipCardInfoVO.FACTORY);
					break;
				case 51253:
					signatureImageUrl = reader.readString();
					break;
				case 32531:
					payAmount = reader.readInt();
					break;
				case 4908:
					accessToken = reader.readString();
					break;
				case 56065:
					orderType = reader.readInt();
					break;
				case 19685:
					orderId = reader.readLong();
					break;
                default:
                    reader.skipAny();
                    // Unknown keys have their value skipped so the next nextMemberHash() call
                    // lands on a key.
                    continue;
            }
        }
    }

	public static final ElementProvider<SaasPadPaySuccessInfoVO> ARCHIVE_CREATOR = new ElementProvider<SaasPadPaySuccessInfoVO>() {
        // 9417 is the archive type id of this class
        @Override
        public SaasPadPaySuccessInfoVO getItem(int type) {
            if (type == 9417)
                return new SaasPadPaySuccessInfoVO();
            // Type ids other than 9417 give null.
            return null;
        }

        @Override
        public SaasPadPaySuccessInfoVO[] createArray(int size) {
            return new SaasPadPaySuccessInfoVO[size];
        }
    };

	public static final Parcelable.Creator<SaasPadPaySuccessInfoVO> CREATOR = new Parcelable.Creator<SaasPadPaySuccessInfoVO>() {

		@Override
		public SaasPadPaySuccessInfoVO[] newArray(int size) {
			return new SaasPadPaySuccessInfoVO[size];
		}

		@Override
		public SaasPadPaySuccessInfoVO createFromParcel(Parcel source) {
			return new SaasPadPaySuccessInfoVO(source);
		}
	};
	
	@Override
    public void writeToParcel(Parcel out, int flags) {
        // each field is written as key then value, -1 ends the list
        out.writeInt(4908);
        out.writeString(accessToken);
        out.writeInt(45462);
        out.writeTypedArray(payedList, flags);
        out.writeInt(41154);
        // writeParcelable stores the object together with its class name. The Parcel constructor
        // reads it back with readParcelable, so the two calls must stay paired.
        out.writeParcelable(clientCardInfo, flags);
        out.writeInt(51253);
        out.writeString(signatureImageUrl);
        out.writeInt(32531);
        out.writeInt(payAmount);
        out.writeInt(56065);
        out.writeInt(orderType);
        out.writeInt(19685);
        // Written as 64 bits and read back with readLong. Changing either side to an int would
        // shift every value after it.
        out.writeLong(orderId);
        // The -1 marker must not collide with any key. Every key written here has a case below,
        // and a new one needs one too, or its value would be read as the next key.
        out.writeInt(-1);
    }

	@Override
    public int describeContents() {
        return 0;
    }

	private SaasPadPaySuccessInfoVO(Parcel in) {
		// Fields whose keys never appear keep null or 0 from the no-argument constructor.
		this();
		while (true) {
			int index = in.readInt();
			if (index == -1)
				break;
			switch (index) {
				case 45462:
					this.payedList = in.createTypedArray(SaasPadPayDetailVO.CREATOR);
					break;
				case 41154:
					// readParcelable uses the SingleClassLoader built from
					// PadMembershipCardInfoVO.class to resolve the class name stored by
					// writeParcelable.
					this.clientCardInfo = in.readParcelable(new SingleClassLoader(PadMembershipCardInfoVO.class));
					break;
				case 51253:
					this.signatureImageUrl = in.readString();
					break;
				case 32531:
					this.payAmount = in.readInt();
					break;
				case 4908:
					this.accessToken = in.readString();
					break;
				case 56065:
					this.orderType = in.readInt();
					break;
				case 19685:
					this.orderId = in.readLong();
					break;
			}
		}
	}
}
