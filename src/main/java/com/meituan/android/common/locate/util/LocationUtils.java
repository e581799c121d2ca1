/*
 * Static helpers for the location SDK. A bounded, shared track of recent valid fixes is appended
 * by addTrackPoint and read under the list's own lock; geoHash encodes coordinates for location
 * extras; network, VPN, permission, foreground and debug checks describe the device state;
 * isValidLocation is the coordinate check behind both the track and locCorrect; gps2Mars shifts
 * WGS-84 coordinates inside a bounding box with the two transform functions.
 */
package com.meituan.android.common.locate.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Location checks, the WGS-84 to GCJ-02 ("mars") conversion, the device state a request carries
 * and the track of recent fixes.
 */
public class LocationUtils {
    /**
     * Semi-major axis in metres and squared eccentricity of the ellipsoid gps2Mars uses to turn
     * offsets into degrees.
     */
    private static final double EARTH_A = 6378245.0;
    private static final double EARTH_EE = 0.00669342162296594323;
    /**
     * Bound on the track length; the oldest point is dropped once it is exceeded.
     */
    private static final int MAX_TRACK_POINTS = 20;
    /**
     * Standard geohash base-32 alphabet; each character stands for five interleaved longitude and
     * latitude bits.
     */
    private static final String GEOHASH_BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";
    /**
     * Shared mutable list; every write locks on it, and getTrackList returns the list itself, not
     * a copy.
     */
    private static final ArrayList<TrackPoint> trackList = new ArrayList<>();

    public static class TrackPoint {
        public double lat;
        public double lon;
        public String provider;
        public String subProvider;
        public float accuracy;
        public long time;
        public long elapsedTime;
        public String coordType;
    }

    /**
     * The recent fixes, oldest first; synchronize on the list while reading it.
     */
    public static ArrayList<TrackPoint> getTrackList() {
        return trackList;
    }

    /**
     * Appends a fix to the track, keeping the newest twenty.
     */
    public static void addTrackPoint(Location location, String coordType) {
        if (!isValidLocation(location)) {
            return;
        }
        TrackPoint point = new TrackPoint();
        point.lat = location.getLatitude();
        point.lon = location.getLongitude();
        point.provider = location.getProvider();
        Bundle extras = location.getExtras();
        // Bundle.getString with a default yields "" when the extras lack "from", so subProvider is
        // never null.
        point.subProvider = extras == null ? "" : extras.getString("from", "");
        point.accuracy = location.getAccuracy();
        point.time = location.getTime();
        // Time of recording, not of the fix, on a clock that ignores wall-clock changes.
        point.elapsedTime = SystemClock.elapsedRealtime();
        point.coordType = coordType;
        synchronized (trackList) {
            trackList.add(point);
            // Removing index 0 keeps oldest-first order: after the 21st add the first point goes,
            // leaving 20.
            if (trackList.size() > MAX_TRACK_POINTS) {
                trackList.remove(0);
            }
        }
    }

    /**
     * Adds the fix's 8-character geohash to its extras as "geohash".
     */
    public static void addGeoHashFromGears(Context context, Location location) {
        // The location's own Bundle is reused when present, so existing extras survive; with none,
        // a fresh Bundle is attached.
        Bundle extras = location.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("geohash", geoHash(location.getLatitude(), location.getLongitude(), 8));
        location.setExtras(extras);
    }

    /**
     * Bisects longitude and latitude alternately, longitude first; each step emits 1 when the
     * value is in the upper half, and every 5 bits become one character. For lat 0, lng 0 the bits
     * run 1, 1, 0, 0, 0, giving index 24, "s", and all later bits are 0, so length 8 gives
     * "s0000000".
     */
    public static String geoHash(double lat, double lng, int length) {
        double[] latRange = {-90, 90};
        double[] lngRange = {-180, 180};
        StringBuilder hash = new StringBuilder();
        boolean even = true;
        int bit = 0;
        int ch = 0;
        while (hash.length() < length) {
            double[] range = even ? lngRange : latRange;
            double value = even ? lng : lat;
            double mid = (range[0] + range[1]) / 2;
            // A value exactly on the midpoint goes to the upper half, so lat 90 or lng 180 stays
            // in the top cell.
            if (value >= mid) {
                // Shifting by 4 - bit fills each 5-bit group from its most significant end, so the
                // first bisection is worth 16.
                ch |= 1 << (4 - bit);
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                hash.append(GEOHASH_BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean checkVPNConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        // Only the default network's transports are checked, so a VPN counts only while it is the
        // active network.
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * The location permissions the app lacks: 1 fine location, 2 coarse location, 4 Wi-Fi state.
     */
    public static int checkLocateLackPermission(Context context) {
        // Bits combine: lacking only fine location gives 1, lacking all three gives 1 | 2 | 4 = 7,
        // and 0 means all are granted.
        int lacking = 0;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lacking |= 1;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lacking |= 2;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            lacking |= 4;
        }
        return lacking;
    }

    public static boolean isAppRunningInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without process information the app is treated as being in the foreground.
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                // Larger importance values mean less important, so anything ranked below
                // foreground, including merely visible, counts as background.
                return process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If this process is missing from the list it is reported as foreground.
        return false;
    }

    public static boolean isMockGps(Context context, Location location) {
        // Only the fix's own mock flag is consulted; the context is not used.
        return location != null && location.isMock();
    }

    public static boolean isBuildConfigDebug(Context context) {
        // Reads the debuggable flag of the installed application, so it reflects the host app's
        // build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A fix with coordinates in range that are not both zero.
     */
    public static boolean isValidLocation(Location location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // Bounds are inclusive, so lat 90 passes; exactly (0, 0) is rejected as the common value
        // of an unset fix, while (0, 0.0001) passes.
        return !Double.isNaN(lat) && !Double.isNaN(lng) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180
                && !(lat == 0 && lng == 0);
    }

    /**
     * A result that can be used: valid coordinates (error results carry none).
     */
    public static boolean locCorrect(Location location) {
        return isValidLocation(location);
    }

    /**
     * Converts {lat, lng} from WGS-84 to GCJ-02; points outside China are returned unchanged.
     */
    public static double[] gps2Mars(double[] latLng) {
        double lat = latLng[0];
        double lng = latLng[1];
        // Rectangle in degrees; a point outside it, such as lat 48.85, lng 2.35, comes back
        // unshifted, while every point inside the rectangle is shifted, even where it lies beyond
        // China.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        // Offsets are computed relative to lat 35, lng 105, with x the longitude difference and y
        // the latitude difference.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EARTH_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius a(1 - e²)/(1 - e² sin²φ)^1.5 times π/180, turning the
        // latitude offset into degrees.
        dLat = (dLat * 180.0) / ((EARTH_A * (1 - EARTH_EE)) / (magic * sqrtMagic) * Math.PI);
        // Uses the parallel radius a/sqrt(1 - e² sin²φ) times cos φ, so the same offset spans more
        // degrees of longitude farther north.
        dLng = (dLng * 180.0) / (EARTH_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /**
     * Polynomial plus sine terms in the offsets from the reference point; gps2Mars converts the
     * raw result into degrees of latitude.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * The longitude counterpart of transformLat, whose raw result gps2Mars converts into degrees
     * of longitude.
     */
    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
