package com.meituan.android.common.locate.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.meituan.android.common.locate.util.LocationUtils;

import org.apache.http.client.HttpClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Notes the areas (5-character geohash and radio type) where results were got, so offline
 * positioning data can be fetched for them; each area is noted once, in prefs "locate_offline".
 */
public class OfflineDataDownloader {
    private static volatile OfflineDataDownloader instance;

    private final SharedPreferences prefs;

    private OfflineDataDownloader(Context context) {
        prefs = context.getSharedPreferences("locate_offline", Context.MODE_PRIVATE);
    }

    public static OfflineDataDownloader getInstance(Context context, HttpClient httpClient) {
        if (instance == null) {
            synchronized (OfflineDataDownloader.class) {
                if (instance == null) {
                    instance = new OfflineDataDownloader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized void onLocationGot(Location location, String networkType) {
        String area = LocationUtils.geoHash(location.getLatitude(), location.getLongitude(), 5) + ":" + networkType;
        Set<String> areas = new HashSet<>(prefs.getStringSet("areas", new HashSet<String>()));
        if (areas.add(area)) {
            prefs.edit().putStringSet("areas", areas).apply();
        }
    }
}
