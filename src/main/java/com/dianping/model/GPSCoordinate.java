/*
 * Holds one immutable position fix, set once by a constructor and read back through getters or as
 * fixed five-decimal text for display and toString.
 */
package com.dianping.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A latitude/longitude pair with the accuracy in metres and the source that gave it.
 */
public class GPSCoordinate {

    /**
     * Uses five fixed decimals with English symbols, so the separator is a dot whatever the device
     * locale. The integer digit is optional, so 31.2 prints as 31.20000 and 0.5 as .50000.
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("#.00000", new DecimalFormatSymbols(Locale.ENGLISH));

    private final double latitude;
    private final double longitude;
    private final int accuracy;
    private final String source;

    public GPSCoordinate(double latitude, double longitude) {
        // A bare position: accuracy 0 and a null source.
        this(latitude, longitude, 0, null);
    }

    public GPSCoordinate(double latitude, double longitude, int accuracy, String source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.source = source;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public String getSource() {
        return source;
    }

    public String latitudeString() {
        return FORMAT.format(latitude);
    }

    public String longitudeString() {
        return FORMAT.format(longitude);
    }

    @Override
    public String toString() {
        return "(" + latitudeString() + ", " + longitudeString() + ")";
    }
}
