/*
 * Holds one client record, including three nested arrays: cards of ClientCardDisplayDTO and two
 * coupon lists of SaasPadCouponReceiveDTO. The record moves between an ArchiveReader stream
 * (process), an Android Parcel (writeToParcel and the private constructor), a DPObject and Gson
 * JSON. Every scalar field travels as an integer tag followed by its value, so order does not
 * matter, and any tag that never appears leaves its field at the Java default. Nested arrays are
 * handed to the element classes' own creators and converters, so this class depends on those
 * classes keeping their CREATOR, DPOBJECT_CREATOR, ARCHIVE_CREATOR and DPObject conversion
 * methods.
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

public class PadClientDTO implements Parcelable, ArchiveCallback {
    /**
     * Creates an empty instance for the archive framework only when the type code is 29230. Any
     * other code returns null, which callers must handle. process then fills the instance.
     */
    public static final ElementProvider<PadClientDTO> FACTORY = new ElementProvider() {
        @Override
        public java.lang.Object getItem(int type) {
            return createItem(type);
        }

        @Override
        public java.lang.Object[] createArray(int length) {
            return newArray(length);
        }

        public PadClientDTO[] newArray(int size) {
            return new PadClientDTO[size];
        }

        public PadClientDTO createItem(int type) {
            if (type == 29230) {
                return new PadClientDTO();
            } else {
                return null;
            }
        }
    };
    /**
     * Rebuilds an instance from a Parcel through the private constructor, which reads until the -1
     * terminator written by writeToParcel.
     */
    public static final Creator<PadClientDTO> CREATOR = new Creator() {
        @Override
        public java.lang.Object createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public java.lang.Object[] newArray(int size) {
            return newArrayOf(size);
        }

        public PadClientDTO readFromParcel(Parcel in) {
            return new PadClientDTO(in);
        }

        public PadClientDTO[] newArrayOf(int size) {
            return new PadClientDTO[size];
        }
    };
    /**
     * Each SerializedName key below is the key Gson uses in toJson and the same name toDPObject
     * stores the field under.
     */
    @SerializedName("addTime")
    public long addTime;
    @SerializedName("birthday")
    public long birthday;
    @SerializedName("bindTime")
    public long bindTime;
    /**
     * Stays null unless tag 64693 is read. toDPObject passes it as it is to
     * ClientCardDisplayDTO.toDPObjects.
     */
    @SerializedName("clientCardList")
    public ClientCardDisplayDTO[] clientCardList;
    @SerializedName("clientId")
    public int clientId;
    @SerializedName("clientName")
    public String clientName;
    /**
     * allCoupons and coupons share an element type but have separate tags (59438 and 5141), so
     * each is filled only by its own tag and either may be null while the other is set.
     */
    @SerializedName("allCoupons")
    public SaasPadCouponReceiveDTO[] allCoupons;
    @SerializedName("coupons")
    public SaasPadCouponReceiveDTO[] coupons;
    @SerializedName("isMember")
    public int isMember;
    @SerializedName("lastUseTime")
    public long lastUseTime;
    @SerializedName("mobilePhone")
    public String mobilePhone;
    @SerializedName("openId")
    public String openId;
    @SerializedName("remark")
    public String remark;
    @SerializedName("sex")
    public int sex;
    @SerializedName("shopId")
    public int shopId;
    @SerializedName("servicePersonId")
    public int servicePersonId;
    @SerializedName("servicePersonName")
    public String servicePersonName;
    @SerializedName("totalBalance")
    public long totalBalance;
    @SerializedName("totalConsumeAmount")
    public long totalConsumeAmount;
    @SerializedName("totalTimes")
    public int totalTimes;
    @SerializedName("source")
    public int source;
    @SerializedName("wechat")
    public String wechat;

    /**
     * Reads members until nextMemberHash returns zero or less. A positive tag selects one field;
     * scalars use the typed read, and arrays use readArray with the element class's creator. A
     * repeated tag replaces the earlier value, including a whole array.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        while (true) {
            int tag;
            // The tag is read and tested in a single step, so each pass consumes one tag before
            // its value.
            if ((tag = reader.nextMemberHash()) > 0) {
                switch (tag) {
                    case 99:
                        this.clientId = reader.readInt();
                        break;
                    case 1734:
                        this.openId = reader.readString();
                        break;
                    case 3018:
                        this.remark = reader.readString();
                        break;
                    case 5141:
                        // The two coupon tags use SaasPadCouponReceiveDTO.DPOBJECT_CREATOR, while
                        // the card list below uses ClientCardDisplayDTO.ARCHIVE_CREATOR. Each
                        // creator belongs to its element class.
                        this.coupons = reader.readArray(SaasPadCouponReceiveDTO.DPOBJECT_CREATOR);
                        break;
                    case 13467:
                        this.shopId = reader.readInt();
                        break;
                    case 17733:
                        this.clientName = reader.readString();
                        break;
                    case 23528:
                        this.wechat = reader.readString();
                        break;
                    case 24000:
                        this.birthday = reader.readLong();
                        break;
                    case 24884:
                        this.mobilePhone = reader.readString();
                        break;
                    case 28078:
                        this.totalConsumeAmount = reader.readLong();
                        break;
                    case 29494:
                        this.totalTimes = reader.readInt();
                        break;
                    case 39819:
                        this.isMember = reader.readInt();
                        break;
                    case 41611:
                        this.source = reader.readInt();
                        break;
                    case 43745:
                        this.servicePersonId = reader.readInt();
                        break;
                    case 45909:
                        this.bindTime = reader.readLong();
                        break;
                    case 47653:
                        this.totalBalance = reader.readLong();
                        break;
                    case 48231:
                        this.sex = reader.readInt();
                        break;
                    case 48260:
                        this.addTime = reader.readLong();
                        break;
                    case 55724:
                        this.servicePersonName = reader.readString();
                        break;
                    case 58885:
                        this.lastUseTime = reader.readLong();
                        break;
                    case 59438:
                        this.allCoupons = reader.readArray(SaasPadCouponReceiveDTO.DPOBJECT_CREATOR);
                        break;
                    case 64693:
                        this.clientCardList = reader.readArray(ClientCardDisplayDTO.ARCHIVE_CREATOR);
                        break;
                    default:
                        // An unknown tag's value is skipped so the next nextMemberHash call starts
                        // at a tag, keeping the stream aligned.
                        reader.skipAny();
                }
            } else {
                // A non-positive tag is the only way out of the loop; a reader that never returns
                // one would keep this method reading.
                return;
            }
        }
    }

    // Each value is preceded by its field tag; -1 marks the end of the record.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedArray writes a length and then each element through its own writeToParcel with
        // the same flags i. The constructor reads this back with createTypedArray and the element
        // class's CREATOR, so the element types must stay Parcelable. Android writes a null array
        // as a -1 length, and it reads back as null.
        parcel.writeInt(64693);
        parcel.writeTypedArray(this.clientCardList, i);
        parcel.writeInt(59438);
        parcel.writeTypedArray(this.allCoupons, i);
        parcel.writeInt(5141);
        parcel.writeTypedArray(this.coupons, i);
        // From here on, every scalar is written as a tag followed by a value of the type the
        // constructor reads for that tag, for example 29494 then an int.
        parcel.writeInt(29494);
        parcel.writeInt(this.totalTimes);
        parcel.writeInt(48260);
        parcel.writeLong(this.addTime);
        parcel.writeInt(58885);
        parcel.writeLong(this.lastUseTime);
        parcel.writeInt(45909);
        parcel.writeLong(this.bindTime);
        parcel.writeInt(3018);
        parcel.writeString(this.remark);
        parcel.writeInt(28078);
        parcel.writeLong(this.totalConsumeAmount);
        parcel.writeInt(47653);
        parcel.writeLong(this.totalBalance);
        parcel.writeInt(1734);
        parcel.writeString(this.openId);
        parcel.writeInt(55724);
        parcel.writeString(this.servicePersonName);
        parcel.writeInt(39819);
        parcel.writeInt(this.isMember);
        parcel.writeInt(43745);
        parcel.writeInt(this.servicePersonId);
        parcel.writeInt(41611);
        parcel.writeInt(this.source);
        parcel.writeInt(23528);
        parcel.writeString(this.wechat);
        parcel.writeInt(24000);
        parcel.writeLong(this.birthday);
        parcel.writeInt(24884);
        parcel.writeString(this.mobilePhone);
        parcel.writeInt(48231);
        parcel.writeInt(this.sex);
        parcel.writeInt(17733);
        parcel.writeString(this.clientName);
        parcel.writeInt(13467);
        parcel.writeInt(this.shopId);
        parcel.writeInt(99);
        parcel.writeInt(this.clientId);
        // This -1 is the constructor's only stop signal. Without it the constructor would keep
        // reading ints beyond this record.
        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // Only plain values, strings and Parcelable arrays are written, so no special-content
        // flags are reported.
        return 0;
    }

    /**
     * Leaves every field at its default, with null arrays. FACTORY uses it before process fills
     * the fields.
     */
    public PadClientDTO() {
    }

    /**
     * Reads an int tag, then the value type that writeToParcel wrote for that tag, and returns
     * when it reads -1.
     */
    private PadClientDTO(Parcel in) {
        while (true) {
            int i = in.readInt();
            switch (i) {
                case -1:
                    return;
                case 99:
                    this.clientId = in.readInt();
                    break;
                case 1734:
                    this.openId = in.readString();
                    break;
                case 3018:
                    this.remark = in.readString();
                    break;
                case 5141:
                    // createTypedArray builds a new array from the length writeTypedArray wrote,
                    // using SaasPadCouponReceiveDTO.CREATOR for each element.
                    this.coupons = in.createTypedArray(SaasPadCouponReceiveDTO.CREATOR);
                    break;
                case 13467:
                    this.shopId = in.readInt();
                    break;
                case 17733:
                    this.clientName = in.readString();
                    break;
                case 23528:
                    this.wechat = in.readString();
                    break;
                case 24000:
                    this.birthday = in.readLong();
                    break;
                case 24884:
                    this.mobilePhone = in.readString();
                    break;
                case 28078:
                    this.totalConsumeAmount = in.readLong();
                    break;
                case 29494:
                    this.totalTimes = in.readInt();
                    break;
                case 39819:
                    this.isMember = in.readInt();
                    break;
                case 41611:
                    this.source = in.readInt();
                    break;
                case 43745:
                    this.servicePersonId = in.readInt();
                    break;
                case 45909:
                    this.bindTime = in.readLong();
                    break;
                case 47653:
                    this.totalBalance = in.readLong();
                    break;
                case 48231:
                    this.sex = in.readInt();
                    break;
                case 48260:
                    this.addTime = in.readLong();
                    break;
                case 55724:
                    this.servicePersonName = in.readString();
                    break;
                case 58885:
                    this.lastUseTime = in.readLong();
                    break;
                case 59438:
                    this.allCoupons = in.createTypedArray(SaasPadCouponReceiveDTO.CREATOR);
                    break;
                case 64693:
                    // The card list uses ClientCardDisplayDTO.CREATOR, the Parcelable counterpart
                    // of the writeTypedArray call at the start of writeToParcel.
                    this.clientCardList = in.createTypedArray(ClientCardDisplayDTO.CREATOR);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it returns an array of the same length, with
     * each non-null element converted by toDPObject and each null kept at its index: [x, null, y]
     * gives [x', null, y'].
     */
    public static DPObject[] toDPObjectArray(PadClientDTO[] padClientDTOs) {
        DPObject[] dpObjects = null;
        if (padClientDTOs != null && padClientDTOs.length > 0) {
            dpObjects = new DPObject[padClientDTOs.length];
            int length = padClientDTOs.length;
            for (int index = 0; index < length; index++) {
                if (padClientDTOs[index] != null) {
                    dpObjects[index] = padClientDTOs[index].toDPObject();
                } else {
                    dpObjects[index] = null;
                }
            }
        }

        return dpObjects;
    }

    /**
     * Builds a DPObject named PadClientDTO. The three nested arrays are first converted by their
     * element classes' DPObject helpers, and each scalar field is copied under its SerializedName
     * key. generate returns the finished object.
     */
    public DPObject toDPObject() {
        return new DPObject("PadClientDTO")
                .edit().putArray("clientCardList", ClientCardDisplayDTO.toDPObjects(this.clientCardList))
                .putArray("allCoupons", SaasPadCouponReceiveDTO.toDPObjectArray(this.allCoupons))
                .putArray("coupons", SaasPadCouponReceiveDTO.toDPObjectArray(this.coupons))
                .putInt("totalTimes", this.totalTimes).putLong("addTime", this.addTime).putLong("lastUseTime", this.lastUseTime)
                .putLong("bindTime", this.bindTime).putString("remark", this.remark).putLong("totalConsumeAmount", this.totalConsumeAmount).putLong("totalBalance", this.totalBalance)
                .putString("openId", this.openId).putString("servicePersonName", this.servicePersonName).putInt("isMember", this.isMember).putInt("servicePersonId", this.servicePersonId)
                .putInt("source", this.source).putString("wechat", this.wechat).putLong("birthday", this.birthday).putString("mobilePhone", this.mobilePhone).putInt("sex", this.sex)
                .putString("clientName", this.clientName).putInt("shopId", this.shopId).putInt("clientId", this.clientId).generate();
    }

    /**
     * A new Gson is made on each call. Gson serializes the nested card and coupon arrays
     * recursively and leaves out the static FACTORY and CREATOR by default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
