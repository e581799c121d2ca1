/*
 * Models a geographic location holding raw and offset coordinates, address text, an accuracy value
 * and nested City and Region models. process fills it from an archive stream. writeToParcel and
 * the private Parcel constructor round-trip it as tag/value pairs ending in -1. toDPObject and
 * toJson export it. toGPSCoordinate and toString choose between offset and raw coordinates by one
 * rule: the offset pair is used only when neither offset value is exactly 0.0.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCallback;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Location implements Parcelable, ArchiveCallback {
    /**
     * Archive readers use this provider to create instances and typed arrays; both overrides
     * forward to the helpers below.
     */
    public static final ElementProvider<Location> FACTORY = new ElementProvider() {
        @Override
        public Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public Object[] createArray(int i) {
            return createLocationArray(i);
        }

        public Location[] createLocationArray(int i) {
            return new Location[i];
        }

        // 30463 is the type hash of a present Location
        public Location createItem(int i) {
            // Any other hash gives Location(false), with the same defaults but isPresent false.
            return i == 30463 ? new Location() : new Location(false);
        }
    };
    /**
     * Parcel reading is delegated entirely to the private Location(Parcel) constructor.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createLocationArray(i);
        }

        public Location readFromParcel(Parcel parcel) {
            return new Location(parcel);
        }

        public Location[] createLocationArray(int i) {
            return new Location[i];
        }
    };
    /**
     * Always prints five decimal places with a dot separator, whatever the device locale; 31.2
     * prints as "31.20000", and because the integer digit is optional 0.5 prints as ".50000".
     */
    public static final DecimalFormat COORDINATE_FORMAT = new DecimalFormat("#.00000", new DecimalFormatSymbols(Locale.ENGLISH));
    @SerializedName("accuracy")
    public int accuracy;
    @SerializedName("address")
    public String address;
    @SerializedName("city")
    public City city;
    @SerializedName("geoRegionName")
    public String geoRegionName;
    /**
     * Declared here rather than inherited, since Location implements Parcelable and
     * ArchiveCallback directly instead of extending BasicModel.
     */
    @SerializedName("isPresent")
    public boolean isPresent;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("offsetLat")
    public double offsetLat;
    @SerializedName("offsetLng")
    public double offsetLng;
    @SerializedName("region")
    public Region region;
    @SerializedName("road")
    public String road;
    @SerializedName("source")
    public String source;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            // Stops when nextMemberHash returns zero or less; any unmapped hash goes to skipAny so
            // later members are still read.
            int hash = archiveReader.nextMemberHash();
            if (hash > 0) {
                switch (hash) {
                    case 2633:
                        this.isPresent = archiveReader.readBoolean();
                        break;
                    case 3499:
                        this.city = archiveReader.readObject(City.FACTORY);
                        break;
                    case 10622:
                        this.lat = archiveReader.readDouble();
                        break;
                    case 11012:
                        this.lng = archiveReader.readDouble();
                        break;
                    case 11524:
                        this.address = archiveReader.readString();
                        break;
                    case 13688:
                        this.offsetLat = archiveReader.readDouble();
                        break;
                    case 15334:
                        this.offsetLng = archiveReader.readDouble();
                        break;
                    case 23408:
                        this.geoRegionName = archiveReader.readString();
                        break;
                    case 33465:
                        // Region is built through Region.ARCHIVE_CREATOR, while City above uses
                        // City.FACTORY.
                        this.region = archiveReader.readObject(Region.ARCHIVE_CREATOR);
                        break;
                    case 39378:
                        this.accuracy = archiveReader.readInt();
                        break;
                    case 51150:
                        this.source = archiveReader.readString();
                        break;
                    case 62310:
                        this.road = archiveReader.readString();
                        break;
                    default:
                        archiveReader.skipAny();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes every field as tag then value and ends with -1, the marker the Parcel constructor
        // stops on. Readers match by tag, so this order may differ from theirs, but an added field
        // needs a write here and a case in both the Parcel constructor and process.
        parcel.writeInt(2633);
        parcel.writeInt(this.isPresent ? 1 : 0);
        parcel.writeInt(33465);
        parcel.writeParcelable(this.region, i);
        parcel.writeInt(51150);
        parcel.writeString(this.source);
        parcel.writeInt(39378);
        parcel.writeInt(this.accuracy);
        parcel.writeInt(3499);
        parcel.writeParcelable(this.city, i);
        parcel.writeInt(62310);
        parcel.writeString(this.road);
        parcel.writeInt(23408);
        parcel.writeString(this.geoRegionName);
        parcel.writeInt(11524);
        parcel.writeString(this.address);
        parcel.writeInt(15334);
        parcel.writeDouble(this.offsetLng);
        parcel.writeInt(13688);
        parcel.writeDouble(this.offsetLat);
        parcel.writeInt(11012);
        parcel.writeDouble(this.lng);
        parcel.writeInt(10622);
        parcel.writeDouble(this.lat);
        parcel.writeInt(-1);
    }

    // Fields are tagged by their hash; -1 marks the end
    private Location(Parcel parcel) {
        // Unlike KV's reader, this starts from Java field defaults, not the no-argument
        // constructor, so a field missing from the parcel stays null, 0 or false; a parcel without
        // the isPresent tag yields isPresent false.
        while (true) {
            int readInt = parcel.readInt();
            if (readInt == -1) {
                return;
            }
            switch (readInt) {
                case 2633:
                    this.isPresent = parcel.readInt() == 1;
                    break;
                case 3499:
                    this.city = (City) parcel.readParcelable(new ParcelableClassWrapper(City.class));
                    break;
                case 10622:
                    this.lat = parcel.readDouble();
                    break;
                case 11012:
                    this.lng = parcel.readDouble();
                    break;
                case 11524:
                    this.address = parcel.readString();
                    break;
                case 13688:
                    this.offsetLat = parcel.readDouble();
                    break;
                case 15334:
                    this.offsetLng = parcel.readDouble();
                    break;
                case 23408:
                    this.geoRegionName = parcel.readString();
                    break;
                case 33465:
                    this.region = (Region) parcel.readParcelable(new ParcelableClassWrapper(Region.class));
                    break;
                case 39378:
                    this.accuracy = parcel.readInt();
                    break;
                case 51150:
                    this.source = parcel.readString();
                    break;
                case 62310:
                    this.road = parcel.readString();
                    break;
            }
        }
    }

    /**
     * Null or empty input returns null; null entries map to null at the same index, and other
     * entries go through toDPObject.
     */
    public static DPObject[] toDPObjectArray(Location[] locationArr) {
        if (locationArr == null || locationArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[locationArr.length];
        for (int i = 0; i < dpObjects.length; i++) {
            if (locationArr[i] != null) {
                dpObjects[i] = locationArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        // Region and city are checked for null as well as presence. Location(boolean, int) sets
        // them null at the depth limit, and the six-argument constructor never sets region. Either
        // case, or a non-present model, writes a null object.
        return new DPObject("Location").edit().putBoolean("isPresent", this.isPresent).putObject("Region", this.region != null && this.region.isPresent ? this.region.toDPObject() : null).putString("Source", this.source).putInt("Accuracy", this.accuracy).putObject("City", this.city != null && this.city.isPresent ? this.city.toDPObject() : null).putString("Road", this.road).putString("GeoRegionName", this.geoRegionName).putString("Address", this.address).putDouble("OffsetLng", this.offsetLng).putDouble("OffsetLat", this.offsetLat).putDouble("Lng", this.lng).putDouble("Lat", this.lat).generate();
    }

    public String toJson() {
        // Gson names fields by their SerializedName values, so the JSON uses lower-case keys such
        // as "lat" and "offsetLng", not the capitalised DPObject keys.
        return new Gson().toJson(this);
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public double getOffsetLat() {
        return this.offsetLat;
    }

    public double getOffsetLng() {
        return this.offsetLng;
    }

    public String getAddress() {
        return this.address;
    }

    public City getCity() {
        return this.city;
    }

    public int getAccuracy() {
        return this.accuracy;
    }

    // Prefers the offset coordinates when both are set
    public GPSCoordinate toGPSCoordinate() {
        // An exact 0.0 in either offset means the offset pair is not used; with offsetLat 31.2 and
        // offsetLng 0.0 the result is built from lat and lng.
        if (this.offsetLat == 0.0d || this.offsetLng == 0.0d) {
            return new GPSCoordinate(this.lat, this.lng);
        }
        return new GPSCoordinate(this.offsetLat, this.offsetLng);
    }

    @Override
    public String toString() {
        // Any non-null address wins, including the empty string the default constructors set.
        // Coordinates appear only when address is null, as after a parcel without the address tag
        // or a six-argument call passing null.
        if (this.address != null) {
            return this.address;
        }
        // With address null, lat 31.2, lng 121.5 and both offsets 0.0, the result is "(31.20000,
        // 121.50000)".
        if (this.offsetLat == 0.0d || this.offsetLng == 0.0d) {
            return "(" + COORDINATE_FORMAT.format(this.lat) + ", " + COORDINATE_FORMAT.format(this.lng) + ")";
        }
        return "(" + COORDINATE_FORMAT.format(this.offsetLat) + ", " + COORDINATE_FORMAT.format(this.offsetLng) + ")";
    }

    /**
     * Sets isPresent true and only the given values; region, source, road and geoRegionName stay
     * null and accuracy stays 0, and city may be null if passed so.
     */
    public Location(double lat, double lng, double offsetLat, double offsetLng, String address, City city) {
        this.isPresent = true;
        this.lat = lat;
        this.lng = lng;
        this.offsetLat = offsetLat;
        this.offsetLng = offsetLng;
        this.address = address;
        this.city = city;
    }

    /**
     * Defaults for a present Location: empty strings, zero coordinates and placeholder Region and
     * City models, so region and city start non-null.
     */
    public Location() {
        this.isPresent = true;
        this.region = new Region(false, 0);
        this.source = "";
        this.accuracy = 0;
        this.city = new City(false, 0);
        this.road = "";
        this.geoRegionName = "";
        this.address = "";
        this.offsetLng = 0.0d;
        this.offsetLat = 0.0d;
        this.lng = 0.0d;
        this.lat = 0.0d;
    }

    public Location(boolean isPresent) {
        this.isPresent = isPresent;
        this.region = new Region(false, 0);
        this.source = "";
        this.accuracy = 0;
        this.city = new City(false, 0);
        this.road = "";
        this.geoRegionName = "";
        this.address = "";
        this.offsetLng = 0.0d;
        this.offsetLat = 0.0d;
        this.lng = 0.0d;
        this.lat = 0.0d;
    }

    // Nested models are only created up to a depth of 12
    public Location(boolean isPresent, int i) {
        // i counts nesting depth: a call with i = 11 becomes 12, so both region and city are left
        // null; with i = 10 they become Region(false, 11) and City(false, 11).
        i++;
        this.isPresent = isPresent;
        this.region = i < 12 ? new Region(false, i) : null;
        this.source = "";
        this.accuracy = 0;
        this.city = i < 12 ? new City(false, i) : null;
        this.road = "";
        this.geoRegionName = "";
        this.address = "";
        this.offsetLng = 0.0d;
        this.offsetLat = 0.0d;
        this.lng = 0.0d;
        this.lat = 0.0d;
    }
}
