/*
 * Holds one card's data (a string card number and name, a main type description, a short
 * description and an int balance) and converts it between archive data, Android parcels, DPObject
 * and JSON. process sets fields from member hashes, and writeToParcel with the private constructor
 * round-trips them through CREATOR using the same numeric tags. toDPObject and toJson use the
 * @SerializedName keys. balance is the only non-string field, handled as an int in every form.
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

public class SaasPadPayMethodClientCardVO implements Parcelable, ArchiveCallback {

    /**
     * getItem returns a new empty instance only for flag 23569 and null for every other flag.
     */
    public static final ElementProvider<SaasPadPayMethodClientCardVO> archiveCreator = new ElementProvider<SaasPadPayMethodClientCardVO>() {
        @Override
        public SaasPadPayMethodClientCardVO[] createArray(int count) {
            return new SaasPadPayMethodClientCardVO[count];
        }

        @Override
        public SaasPadPayMethodClientCardVO getItem(int flag) {
            switch (flag) {
                case 23569:
                    return new SaasPadPayMethodClientCardVO();
            }
            return null;
        }
    };

    public static final Creator<SaasPadPayMethodClientCardVO> CREATOR = new Creator<SaasPadPayMethodClientCardVO>() {
        @Override
        public SaasPadPayMethodClientCardVO createFromParcel(Parcel source) {
            return new SaasPadPayMethodClientCardVO(source);
        }

        @Override
        public SaasPadPayMethodClientCardVO[] newArray(int size) {
            return new SaasPadPayMethodClientCardVO[size];
        }
    };

    // 主类型描述
    @SerializedName("mainTypeDesc")
    public String mainTypeDesc;

    // 卡号
    @SerializedName("cardID")
    public String cardId;

    // 卡简述
    @SerializedName("desc")
    public String desc;

    // 卡内余额
    @SerializedName("balance")
    public int balance;

    // 卡名称
    @SerializedName("name")
    public String name;


    public SaasPadPayMethodClientCardVO() {
    }


    /**
     * Each iteration reads one member hash. Zero or less ends the object, a known hash sets its
     * field, and anything else is skipped with skipAny so later members are still found.
     */
    @Override
    public void process(ArchiveReader reader)
            throws ArchiveException {
        int flag;
        while (true) {
            flag = reader.nextMemberHash();
            if (flag <= 0) {
                return;
            }
            switch (flag) {
                default:
                    reader.skipAny();
                    continue;

                // The same tag numbers appear in process, writeToParcel and the Parcel
                // constructor; changing one here means changing it in the other two as well.
                case 65215:
                    this.desc = reader.readString();
                    continue;

                case 44631:
                    this.cardId = reader.readString();
                    continue;

                case 34068:
                    this.balance = reader.readInt();
                    continue;

                case 31416:
                    this.name = reader.readString();
                    continue;

                case 401:
                    this.mainTypeDesc = reader.readString();
                    continue;

            }
        }

    }

    // Each value is preceded by its tag; -1 ends the list.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Strings go out with writeString, which accepts null, and readString gives the null back,
        // so unset fields stay null after a round trip.
        out.writeInt(401);
        out.writeString(this.mainTypeDesc);
        out.writeInt(44631);
        out.writeString(this.cardId);
        out.writeInt(65215);
        out.writeString(this.desc);
        out.writeInt(34068);
        out.writeInt(this.balance);
        out.writeInt(31416);
        out.writeString(this.name);
        // -1 ends the list. None of the five tags (401, 44631, 65215, 34068, 31416) is -1, so it
        // cannot collide with a field.
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads tag/value pairs until -1. Fields absent from the Parcel remain null, or 0 for balance.
     */
    private SaasPadPayMethodClientCardVO(Parcel in) {
        while (true) {
            // An unlisted tag falls to default, reads no value, and the next int is treated as a
            // tag.
            switch (in.readInt()) {
                default:
                    break;
                case -1:
                    return;

                case 65215:
                    this.desc = in.readString();
                    break;

                case 44631:
                    this.cardId = in.readString();
                    break;

                case 34068:
                    this.balance = in.readInt();
                    break;

                case 31416:
                    this.name = in.readString();
                    break;

                case 401:
                    this.mainTypeDesc = in.readString();
                    break;
            }
        }
    }

    /**
     * Converts element by element, so {c1, null} becomes {c1.toDPObject(), null}. A null or
     * zero-length input returns null rather than an empty array.
     */
    public static DPObject[] toDPObjects(SaasPadPayMethodClientCardVO[] array) {
        DPObject[] dPObjects = null;
        if(array != null && array.length > 0) {
            dPObjects = new DPObject[array.length];
            int i = 0;

            for(int length = array.length; i < length; ++i) {
                if(array[i] != null) {
                    dPObjects[i] = array[i].toDPObject();
                } else {
                    dPObjects[i] = null;
                }
            }

            return dPObjects;
        } else {
            return dPObjects;
        }
    }

    public DPObject toDPObject() {
        // Keys follow the @SerializedName spelling, e.g. cardID with a capital ID even though the
        // field is cardId.
        return new DPObject("SaasPadPayMethodClientCardVO").edit()
                .putString("mainTypeDesc", this.mainTypeDesc)
                .putString("cardID", this.cardId)
                .putString("desc", this.desc)
                .putInt("balance", this.balance)
                .putString("name", this.name)
                .generate();
    }

    public String toJson() {
        // Gson writes the five fields under their serialized names and leaves out the static
        // creators; a new Gson is made per call.
        return new Gson().toJson(this);
    }
}
