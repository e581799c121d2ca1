/*
 * Holds the last city name and status in process-wide static fields; saveCache and setCache both
 * overwrite the two fields together, and the status starts at 0.
 */
package com.dianping.locationservice.impl286.store;

public class LocationStore {
    public static String cachedCity;
    public static int cachedStatus = 0;

    public static int getCachedStatus() {
        return cachedStatus;
    }

    public static String getCachedCity() {
        return cachedCity;
    }

    public static void saveCache(String cityName, int status) {
        setCache(cityName, status);
    }

    public static void setCache(String cityName, int status) {
        cachedCity = cityName;
        cachedStatus = status;
    }
}
