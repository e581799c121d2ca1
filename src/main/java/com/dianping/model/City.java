/*
 * Holds one city record with a presence flag, id, name and area code, in the shared model shape
 * used across the code. process reads the four values from an archive stream, writeToParcel and
 * CREATOR copy them through a Parcel as integer-tagged pairs, and toDPObject rebuilds them as a
 * DPObject. FACTORY supplies fresh instances for archive decoding. Every decoder starts from the
 * constructor defaults, so a value missing from the input stays 0 or the empty string rather than
 * null.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.annotations.SerializedName;

/**
 * A city with its id, name and telephone area code.
 */
public class City extends BasicModel {

    /**
     * Archive decoders ask this provider for arrays and for one instance per type hash. An
     * unexpected hash gives a City with isPresent false, which process can still overwrite if the
     * stream carries the presence member.
     */
    public static final ElementProvider<City> FACTORY = new ElementProvider<City>() {
        @Override
        public City[] createArray(int size) {
            return new City[size];
        }

        @Override
        public City getItem(int hash) {
            // 3499 is the type hash of a present City
            return hash == 3499 ? new City() : new City(false);
        }
    };

    /**
     * Reads the pairs that writeToParcel emits: each int tag is followed by its value, and tag -1
     * ends the record, so the fields may arrive in any order. Because it starts from new City(), a
     * record without tag 2633 comes back present.
     */
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            City city = new City();
            for (int tag = in.readInt(); tag != -1; tag = in.readInt()) {
                switch (tag) {
                    case 2633:
                        city.isPresent = in.readInt() == 1;
                        break;
                    case 2331:
                        city.cityId = in.readInt();
                        break;
                    case 61071:
                        city.name = in.readString();
                        break;
                    case 59577:
                        city.areaCode = in.readString();
                        break;
                }
            }
            return city;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * These Gson names (iD, name, areaCode) differ in case from the DPObject keys that toDPObject
     * writes (ID, Name, AreaCode), so toJson output and DPObject output do not share keys one for
     * one.
     */
    @SerializedName("iD")
    public int cityId;
    @SerializedName("name")
    public String name;
    @SerializedName("areaCode")
    public String areaCode;

    public City() {
        this(true);
    }

    /**
     * Strings start empty rather than null, so name() and areaCode() return non-null text even
     * when the stream lacks those members; cityId stays 0.
     */
    public City(boolean isPresent) {
        this.isPresent = isPresent;
        this.name = "";
        this.areaCode = "";
    }

    /**
     * The depth argument is ignored, so this behaves exactly as City(isPresent).
     */
    public City(boolean isPresent, int depth) {
        this(isPresent);
    }

    public int id() {
        return cityId;
    }

    public String name() {
        return name;
    }

    public String areaCode() {
        return areaCode;
    }

    /**
     * Consumes members until nextMemberHash returns zero or less, dispatching on each member hash.
     * The same numbers serve as the Parcel tags, so both formats identify fields alike.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        for (int hash = reader.nextMemberHash(); hash > 0; hash = reader.nextMemberHash()) {
            switch (hash) {
                case 2633:
                    this.isPresent = reader.readBoolean();
                    break;
                case 2331:
                    this.cityId = reader.readInt();
                    break;
                case 61071:
                    this.name = reader.readString();
                    break;
                case 59577:
                    this.areaCode = reader.readString();
                    break;
                // Unknown members are skipped with skipAny so the reader stays aligned on the next
                // member hash instead of reading a foreign value as one of ours.
                default:
                    reader.skipAny();
                    break;
            }
        }
    }

    /**
     * Writes every field, each after its tag, and ends with -1, the terminator that CREATOR loops
     * until. A new field needs a tag and value written here and a matching case in CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.isPresent ? 1 : 0);
        dest.writeInt(2331);
        dest.writeInt(this.cityId);
        dest.writeInt(61071);
        dest.writeString(this.name);
        dest.writeInt(59577);
        dest.writeString(this.areaCode);
        dest.writeInt(-1);
    }

    /**
     * Builds a DPObject of type City through the edit/generate chain, with capitalised keys except
     * isPresent.
     */
    @Override
    public DPObject toDPObject() {
        return new DPObject("City").edit().putBoolean("isPresent", this.isPresent).putInt("ID", this.cityId)
                .putString("Name", this.name).putString("AreaCode", this.areaCode).generate();
    }
}
