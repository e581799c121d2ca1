/*
 * Contract for a geo lookup service: callers set a timeout and callback, register listeners,
 * start, stop or cancel work, and submit a coordinate with radius, city, ctype and address.
 */
package com.dianping.locationservice.impl286.dpgeo;

import com.dianping.locationservice.LocationCallback;

public interface GeoService {
    void start();

    void requestLocate(double latitude, double longitude, int radius, String city, int ctype, String address);

    void setTimeout(long timeoutMillis);

    void setCallback(LocationCallback callback);

    boolean addListener(LocationListener listener);

    void stop();

    boolean removeListener(LocationListener listener);

    void cancel();
}
