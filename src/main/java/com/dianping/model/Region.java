/*
 * Holds one region record with a presence flag, its own id, its name and the id of its city,
 * decoded from and encoded to three forms that share one field set. process reads archive members,
 * writeToParcel and CREATOR copy integer-tagged pairs through a Parcel, and toDPObject builds a
 * DPObject. ARCHIVE_CREATOR hands archive decoding a fresh instance per type hash.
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
 * A region (district) inside a city.
 */
public class Region extends BasicModel {

    /**
     * Archive decoders get arrays and instances here. A hash other than 33465 still yields a
     * Region, only with isPresent false until the stream's presence member, if any, sets it.
     */
    public static final ElementProvider<Region> ARCHIVE_CREATOR = new ElementProvider<Region>() {
        @Override
        public Region[] createArray(int size) {
            return new Region[size];
        }

        @Override
        public Region getItem(int hash) {
            // 33465 is the type hash of a present Region
            return hash == 33465 ? new Region() : new Region(false);
        }
    };

    /**
     * Loops over tag/value pairs until tag -1, in any order. Starting from new Region() means
     * missing tags leave isPresent true, both ids 0 and name empty.
     */
    public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            Region region = new Region();
            for (int tag = in.readInt(); tag != -1; tag = in.readInt()) {
                switch (tag) {
                    case 2633:
                        region.isPresent = in.readInt() == 1;
                        break;
                    case 2331:
                        region.regionId = in.readInt();
                        break;
                    case 61071:
                        region.name = in.readString();
                        break;
                    case 42932:
                        region.cityId = in.readInt();
                        break;
                }
            }
            return region;
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    /**
     * The Gson names iD and cityID differ from the DPObject keys ID and CityID, so the two outputs
     * do not share keys.
     */
    @SerializedName("iD")
    public int regionId;
    @SerializedName("name")
    public String name;
    @SerializedName("cityID")
    public int cityId;

    public Region() {
        this(true);
    }

    /**
     * Only name gets a non-null default. regionId and cityId stay 0 when the input omits them, so
     * 0 is the value to test for an unknown city.
     */
    public Region(boolean isPresent) {
        this.isPresent = isPresent;
        this.name = "";
    }

    /**
     * The depth argument is ignored, so this behaves exactly as Region(isPresent).
     */
    public Region(boolean isPresent, int depth) {
        this(isPresent);
    }

    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        // Reads members until the next hash is zero or less. The member hashes are the same
        // numbers used as Parcel tags, with 42932 carrying the city id.
        for (int hash = reader.nextMemberHash(); hash > 0; hash = reader.nextMemberHash()) {
            switch (hash) {
                case 2633:
                    this.isPresent = reader.readBoolean();
                    break;
                case 2331:
                    this.regionId = reader.readInt();
                    break;
                case 61071:
                    this.name = reader.readString();
                    break;
                case 42932:
                    this.cityId = reader.readInt();
                    break;
                // skipAny consumes the value of an unknown member so the next nextMemberHash call
                // lands on a real hash.
                default:
                    reader.skipAny();
                    break;
            }
        }
    }

    /**
     * Emits all four fields as tag/value pairs and then -1, which is the only way CREATOR's loop
     * ends. Adding a field means writing it here and adding its case there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.isPresent ? 1 : 0);
        dest.writeInt(2331);
        dest.writeInt(this.regionId);
        dest.writeInt(61071);
        dest.writeString(this.name);
        dest.writeInt(42932);
        dest.writeInt(this.cityId);
        dest.writeInt(-1);
    }

    /**
     * Builds a DPObject of type Region with capitalised keys except isPresent.
     */
    @Override
    public DPObject toDPObject() {
        return new DPObject("Region").edit().putBoolean("isPresent", this.isPresent).putInt("ID", this.regionId)
                .putString("Name", this.name).putInt("CityID", this.cityId).generate();
    }
}
