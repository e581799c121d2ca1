/*
 * Carries one client's membership card and converts it among four forms: a tagged binary archive
 * read by process, an Android Parcel written by writeToParcel and read back by the private Parcel
 * constructor, a DPObject from toDPObject, and a JSON string from toJson. Each field has one
 * integer tag shared by the archive switch, the Parcel switch and the Parcel writer, so a field's
 * tag and value type must agree in all three places. DPObject keys and JSON keys both come from
 * the @SerializedName names. The nested card template, card-times array and discount-products
 * array are handed to their own classes in the archive, Parcel and DPObject forms.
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
 * 客户会员卡信息DTO （Pad）
 */
public class PadClientMembershipCardDTO implements Parcelable, ArchiveCallback {
    /**
     * 会员卡ID
     */
    @SerializedName("cardId")
    public int cardId;

    /**
     * 店铺ID
     */
    @SerializedName("shopId")
    public int shopId;

    /**
     * 客户ID
     */
    @SerializedName("clientId")
    public int clientId;

    /**
     * 客户姓名
     */
    @SerializedName("clientName")
    public String clientName;

    /**
     * 客户手机号
     */
    @SerializedName("mobilePhone")
    public String mobilePhone;

    /**
     * 会员卡ID
     */
    @SerializedName("membershipCardId")
    public int membershipCardId;

    /**
     * 服务者ID
     */
    @SerializedName("servicePersonId")
    public int servicePersonId;

    /**
     * 服务者名称
     */
    @SerializedName("servicePersonName")
    public String servicePersonName;

    /**
     * 生效结束日期时间戳
     */
    @SerializedName("effectiveEndDate")
    public long effectiveEndDate;

    /**
     * 生效开始日期时间戳
     */
    @SerializedName("effectiveStartDate")
    public long effectiveStartDate;

    /**
     * 余额
     */
    @SerializedName("balance")
    public long balance;

    /**
     * 积分
     */
    @SerializedName("points")
    public long points;

    /**
     * 是否可用
     */
    @SerializedName("isValid")
    public int isValid;

    /**
     * 是否在期限内
     */
    @SerializedName("isEffective")
    public int isEffective;

    /**
     * 最近一次使用日期 时间戳
     */
    @SerializedName("lastUseTime")
    public long lastUseTime;

    /**
     * 折扣
     */
    @SerializedName("discount")
    public double discount;

    /**
     * 会员卡号
     */
    @SerializedName("cardCode")
    public String cardCode;

    /**
     * 关联卡号
     */
    @SerializedName("relaCardCode")
    public String relaCardCode;

    /**
     * 到期类型
     */
    @SerializedName("expirationType")
    public int expirationType;

    /**
     * 会员卡名称
     */
    @SerializedName("cardName")
    public String cardName;

    /**
     * 价格
     */
    @SerializedName("price")
    public long price;

    /**
     * 会员卡类型
     */
    @SerializedName("types")
    public int[] types;

    /**
     * 是否可转让
     */
    @SerializedName("isTransfer")
    public int isTransfer;

    /**
     * 销售人员ID
     */
    @SerializedName("salesPersonId")
    public int salesPersonId;

    /**
     * 销售人员名称
     */
    @SerializedName("salesPersonName")
    public String salesPersonName;

    /**
     * 是否已授权
     */
    @SerializedName("isAuthorized")
    public int isAuthorized;

    /**
     * 适用门店ID
     */
    @SerializedName("shopIds")
    public int[] shopIds;

    /**
     * 相关套餐卡次信息列表
     */
    @SerializedName("cardTimes")
    public PadCardTimesDTO[] cardTimes;

    /**
     * 会员卡描述信息
     */
    @SerializedName("desc")
    public String description;

    /**
     * 会员卡主类型
     */
    @SerializedName("mainType")
    public int mainType;

    /**
     * 折扣类型
     */
    @SerializedName("discountType")
    public int discountType;

    /**
     * 总次数
     */
    @SerializedName("totalFreeTimes")
    public int totalFreeTimes;

    /**
     * 折扣项目信息
     */
    @SerializedName("discountProducts")
    public PadRightsProductDTO[] discountProducts;

    /**
     * 模板版本号
     */
    @SerializedName("moduleVersion")
    public int moduleVersion;

    /**
     * 会员卡背景图
     */
    @SerializedName("bgImage")
    public String backgroundImage;

    /**
     * 免费金额
     */
    @SerializedName("freeAmount")
    public long freeAmount;

    /**
     * 会员卡模板信息
     */
    @SerializedName("clientCardTemplate")
    public PadMembershipCardInfoDTO clientCardTemplate;
	
	/**
	 * Android's Parcelable machinery looks this field up by name to rebuild instances. Both
	 * methods only delegate, so all Parcel decoding lives in the private constructor below.
	 */
	public static final Parcelable.Creator<PadClientMembershipCardDTO> CREATOR = new Parcelable.Creator<PadClientMembershipCardDTO>() {

		@Override
		public PadClientMembershipCardDTO[] newArray(int size) {
			// Only allocates the slots. Each slot stays null until the caller fills it, for
			// example through createFromParcel.
			return new PadClientMembershipCardDTO[size];
		}

		@Override
		public PadClientMembershipCardDTO createFromParcel(Parcel source) {
			return new PadClientMembershipCardDTO(source);
		}

	};

	/**
	 * Archive-side counterpart of CREATOR: createArray sizes result arrays and getItem supplies an
	 * empty instance for a matching type code.
	 */
	public static final ElementProvider<PadClientMembershipCardDTO> ARCHIVE_FACTORY = new ElementProvider<PadClientMembershipCardDTO>() {

		@Override
		public PadClientMembershipCardDTO[] createArray(int size) {
			return new PadClientMembershipCardDTO[size];
		}

		@Override
		public PadClientMembershipCardDTO getItem(int type) {
			// Only type code 57139 produces an object; any other code returns null, so a caller
			// must check the result before using it. The new object starts with every field at its
			// Java default.
			return type == 57139 ? new PadClientMembershipCardDTO() : null;
		}

	};

	/**
	 * Leaves every field at 0, 0.0 or null. ARCHIVE_FACTORY depends on this public no-argument
	 * form, while the Parcel path uses the private constructor.
	 */
	public PadClientMembershipCardDTO() {
    }

	/**
	 * Reads members until the archive signals the end, choosing the field and the read method from
	 * each member's hash. Members may come in any order, and an absent member leaves its field
	 * unchanged. A repeated member overwrites the earlier value, so calling this on a reused
	 * object can mix old and new data.
	 */
	@Override
	public void process(ArchiveReader reader) throws ArchiveException {
		while (true) {
            // A hash of zero or less ends this object's members. Positive values either select a
            // case below or are skipped.
            int tag = reader.nextMemberHash();
			if (tag <= 0) {
				break;
			}
			// Each case pairs one tag with one field and one read method. The tag values here are
			// the same ones used by the Parcel constructor and writeToParcel, so a change to one
			// must be made in all three.
			switch (tag) {
            case 28890:
                // The nested template is decoded through PadMembershipCardInfoDTO.FACTORY. The
                // three nested types expose their archive factories under different field names
                // (FACTORY, ARCHIVE_CREATOR, ARRAY_CREATOR), so each name must be checked in its
                // own class.
                clientCardTemplate = reader.readObject(PadMembershipCardInfoDTO.FACTORY);
                break;
            case 31331:
                freeAmount = reader.readLong();
                break;
            case 25611:
                backgroundImage = reader.readString();
                break;
            case 36694:
                moduleVersion = reader.readInt();
                break;
            case 9644:
                // A whole array replaces the field; its elements are not merged with any earlier
                // value.
                discountProducts = reader.readArray(PadRightsProductDTO.ARCHIVE_CREATOR);
                break;
            case 49979:
                totalFreeTimes = reader.readInt();
                break;
            case 53466:
                discountType = reader.readInt();
                break;
            case 31724:
                mainType = reader.readInt();
                break;
            case 65215:
                description = reader.readString();
                break;
            case 63187:
                cardTimes = reader.readArray(PadCardTimesDTO.ARRAY_CREATOR);
                break;
            case 44246:
                shopIds = reader.readIntArray();
                break;
            case 54674:
                isAuthorized = reader.readInt();
                break;
            case 346:
                salesPersonName = reader.readString();
                break;
            case 64991:
                salesPersonId = reader.readInt();
                break;
            case 16933:
                isTransfer = reader.readInt();
                break;
            case 24290:
                types = reader.readIntArray();
                break;
            case 46870:
                price = reader.readLong();
                break;
            case 40644:
                cardName = reader.readString();
                break;
            case 34467:
                expirationType = reader.readInt();
                break;
            case 34737:
                relaCardCode = reader.readString();
                break;
            case 27239:
                cardCode = reader.readString();
                break;
            case 25865:
                discount = reader.readDouble();
                break;
            case 58885:
                lastUseTime = reader.readLong();
                break;
            case 34094:
                isEffective = reader.readInt();
                break;
            case 18279:
                isValid = reader.readInt();
                break;
            case 39311:
                points = reader.readLong();
                break;
            case 34068:
                balance = reader.readLong();
                break;
            case 39576:
                effectiveStartDate = reader.readLong();
                break;
            case 17856:
                effectiveEndDate = reader.readLong();
                break;
            case 55724:
                servicePersonName = reader.readString();
                break;
            case 43745:
                servicePersonId = reader.readInt();
                break;
            case 50227:
                membershipCardId = reader.readInt();
                break;
            case 24884:
                mobilePhone = reader.readString();
                break;
            case 17733:
                clientName = reader.readString();
                break;
            case 99:
                clientId = reader.readInt();
                break;
            case 13467:
                shopId = reader.readInt();
                break;
            case 44599:
                cardId = reader.readInt();
                break;
			default:
				// An unrecognized hash has its value skipped. This keeps the reader positioned at
				// the next member and lets the archive carry members this class does not map.
				reader.skipAny();
				break;
			}
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so no content flags are set.
		return 0;
	}

    /**
     * Rebuilds an instance from the tag/value pairs that writeToParcel emits, stopping at the -1
     * terminator. Reading is driven by each tag, so the order of pairs is free. However, the
     * parcel may hold only the tags handled here, because there is no default case to step over an
     * unknown value.
     */
    private PadClientMembershipCardDTO(Parcel parcel) {
		while (true) {
			int id = parcel.readInt();
			// -1 is the end marker written last by writeToParcel, and no field tag uses it.
			if (id == -1) {
				break;
			}
			switch (id) {
            case 28890:
                // readParcelable needs a loader able to resolve the nested class, so one is built
                // from PadMembershipCardInfoDTO.class. A template written as null reads back as
                // null.
                clientCardTemplate = (PadMembershipCardInfoDTO) parcel.readParcelable(new SingleClassLoader(PadMembershipCardInfoDTO.class));
                break;
            case 31331:
                freeAmount = parcel.readLong();
                break;
            case 25611:
                backgroundImage = parcel.readString();
                break;
            case 36694:
                moduleVersion = parcel.readInt();
                break;
            case 9644:
                // createTypedArray returns null when writeTypedArray was given null, so a null
                // array survives the round trip instead of becoming empty.
                discountProducts = parcel.createTypedArray(PadRightsProductDTO.CREATOR);
                break;
            case 49979:
                totalFreeTimes = parcel.readInt();
                break;
            case 53466:
                discountType = parcel.readInt();
                break;
            case 31724:
                mainType = parcel.readInt();
                break;
            case 65215:
                description = parcel.readString();
                break;
            case 63187:
                cardTimes = parcel.createTypedArray(PadCardTimesDTO.CREATOR);
                break;
            case 44246:
                // createIntArray likewise restores a null array as null and an empty one as empty.
                shopIds = parcel.createIntArray();
                break;
            case 54674:
                isAuthorized = parcel.readInt();
                break;
            case 346:
                salesPersonName = parcel.readString();
                break;
            case 64991:
                salesPersonId = parcel.readInt();
                break;
            case 16933:
                isTransfer = parcel.readInt();
                break;
            case 24290:
                types = parcel.createIntArray();
                break;
            case 46870:
                price = parcel.readLong();
                break;
            case 40644:
                cardName = parcel.readString();
                break;
            case 34467:
                expirationType = parcel.readInt();
                break;
            case 34737:
                relaCardCode = parcel.readString();
                break;
            case 27239:
                cardCode = parcel.readString();
                break;
            case 25865:
                discount = parcel.readDouble();
                break;
            case 58885:
                lastUseTime = parcel.readLong();
                break;
            case 34094:
                isEffective = parcel.readInt();
                break;
            case 18279:
                isValid = parcel.readInt();
                break;
            case 39311:
                points = parcel.readLong();
                break;
            case 34068:
                balance = parcel.readLong();
                break;
            case 39576:
                effectiveStartDate = parcel.readLong();
                break;
            case 17856:
                effectiveEndDate = parcel.readLong();
                break;
            case 55724:
                servicePersonName = parcel.readString();
                break;
            case 43745:
                servicePersonId = parcel.readInt();
                break;
            case 50227:
                membershipCardId = parcel.readInt();
                break;
            case 24884:
                mobilePhone = parcel.readString();
                break;
            case 17733:
                clientName = parcel.readString();
                break;
            case 99:
                clientId = parcel.readInt();
                break;
            case 13467:
                shopId = parcel.readInt();
                break;
            case 44599:
                cardId = parcel.readInt();
                break;
			}
		}
	}

	/**
	 * Writes all 37 fields as a tag followed by its value, then -1. The write order need not match
	 * the reader's switch, but each tag must be followed by the value type the constructor reads
	 * for it. For example, 31331 is followed by writeLong, which pairs with readLong into
	 * freeAmount. Null strings, null arrays and a null template are written as their null markers
	 * rather than skipped.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(28890);
        // flags are passed on so the nested template's own writeToParcel sees the same flags; the
        // typed arrays below do the same.
        parcel.writeParcelable(clientCardTemplate, flags);
        parcel.writeInt(31331);
        parcel.writeLong(freeAmount);
        parcel.writeInt(25611);
        parcel.writeString(backgroundImage);
        parcel.writeInt(36694);
        parcel.writeInt(moduleVersion);
        parcel.writeInt(9644);
        parcel.writeTypedArray(discountProducts, flags);
        parcel.writeInt(49979);
        parcel.writeInt(totalFreeTimes);
        parcel.writeInt(53466);
        parcel.writeInt(discountType);
        parcel.writeInt(31724);
        parcel.writeInt(mainType);
        parcel.writeInt(65215);
        parcel.writeString(description);
        parcel.writeInt(63187);
        parcel.writeTypedArray(cardTimes, flags);
        parcel.writeInt(44246);
        parcel.writeIntArray(shopIds);
        parcel.writeInt(54674);
        parcel.writeInt(isAuthorized);
        parcel.writeInt(346);
        parcel.writeString(salesPersonName);
        parcel.writeInt(64991);
        parcel.writeInt(salesPersonId);
        parcel.writeInt(16933);
        parcel.writeInt(isTransfer);
        parcel.writeInt(24290);
        parcel.writeIntArray(types);
        parcel.writeInt(46870);
        parcel.writeLong(price);
        parcel.writeInt(40644);
        parcel.writeString(cardName);
        parcel.writeInt(34467);
        parcel.writeInt(expirationType);
        parcel.writeInt(34737);
        parcel.writeString(relaCardCode);
        parcel.writeInt(27239);
        parcel.writeString(cardCode);
        parcel.writeInt(25865);
        parcel.writeDouble(discount);
        parcel.writeInt(58885);
        parcel.writeLong(lastUseTime);
        parcel.writeInt(34094);
        parcel.writeInt(isEffective);
        parcel.writeInt(18279);
        parcel.writeInt(isValid);
        parcel.writeInt(39311);
        parcel.writeLong(points);
        parcel.writeInt(34068);
        parcel.writeLong(balance);
        parcel.writeInt(39576);
        parcel.writeLong(effectiveStartDate);
        parcel.writeInt(17856);
        parcel.writeLong(effectiveEndDate);
        parcel.writeInt(55724);
        parcel.writeString(servicePersonName);
        parcel.writeInt(43745);
        parcel.writeInt(servicePersonId);
        parcel.writeInt(50227);
        parcel.writeInt(membershipCardId);
        parcel.writeInt(24884);
        parcel.writeString(mobilePhone);
        parcel.writeInt(17733);
        parcel.writeString(clientName);
        parcel.writeInt(99);
        parcel.writeInt(clientId);
        parcel.writeInt(13467);
        parcel.writeInt(shopId);
        parcel.writeInt(44599);
        parcel.writeInt(cardId);
		// This is the terminator the constructor stops on. Without it the reader would run on into
		// whatever follows this object in the parcel.
		parcel.writeInt(-1);
	}

    /**
     * Returns null, not an empty array, for a null or empty input. Otherwise the result has the
     * same length and each null element stays null at its index; for example, [card, null] becomes
     * [card.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(PadClientMembershipCardDTO[] objects) {
		DPObject[] array = null;
		if (objects != null && objects.length > 0) {
			array = new DPObject[objects.length];
			for (int i = 0, size = objects.length; i < size; i++) {
                if (objects[i] != null) {
                    array[i] = objects[i].toDPObject();
                }
                else {
                    array[i] = null;
                }
			}
		}
		return array;
	}

	public DPObject toDPObject() {
        return new DPObject("PadClientMembershipCardDTO").edit()
        .putObject("clientCardTemplate", clientCardTemplate == null ? null : clientCardTemplate.toDPObject())
        .putLong("freeAmount", freeAmount)
        .putString("bgImage", backgroundImage)
        .putInt("moduleVersion", moduleVersion)
        .putArray("discountProducts", PadRightsProductDTO.toDPObjects(discountProducts))
        .putInt("totalFreeTimes", totalFreeTimes)
        .putInt("discountType", discountType)
        .putInt("mainType", mainType)
        .putString("desc", description)
        .putArray("cardTimes", PadCardTimesDTO.toDPObjects(cardTimes))
        .putIntArray("shopIds", shopIds)
        .putInt("isAuthorized", isAuthorized)
        .putString("salesPersonName", salesPersonName)
        .putInt("salesPersonId", salesPersonId)
        .putInt("isTransfer", isTransfer)
        .putIntArray("types", types)
        .putLong("price", price)
        .putString("cardName", cardName)
        .putInt("expirationType", expirationType)
        .putString("relaCardCode", relaCardCode)
        .putString("cardCode", cardCode)
        .putDouble("discount", discount)
        .putLong("lastUseTime", lastUseTime)
        .putInt("isEffective", isEffective)
        .putInt("isValid", isValid)
        .putLong("points", points)
        .putLong("balance", balance)
        .putLong("effectiveStartDate", effectiveStartDate)
        .putLong("effectiveEndDate", effectiveEndDate)
        .putString("servicePersonName", servicePersonName)
        .putInt("servicePersonId", servicePersonId)
        .putInt("membershipCardId", membershipCardId)
        .putString("mobilePhone", mobilePhone)
        .putString("clientName", clientName)
        .putInt("clientId", clientId)
        .putInt("shopId", shopId)
        .putInt("cardId", cardId)
        .generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
