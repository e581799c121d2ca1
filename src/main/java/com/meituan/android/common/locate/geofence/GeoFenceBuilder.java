/*
 * Fluent setup for a geofence watch: callers add fences, optional GPS interval and distance
 * limits, and a PendingIntent with enter/exit trigger flags, all held in one FenceConfig. build()
 * hands that same FenceConfig object to a new GeoFenceLoader, which keeps reading and changing it,
 * so later edits through either object affect the running loader. FenceConfig's mutators are
 * synchronized on the config itself, the same lock the loader takes while scanning fences.
 */
package com.meituan.android.common.locate.geofence;

import android.app.PendingIntent;
import android.content.Context;

import com.meituan.android.common.locate.LocationConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.fence.GeoFence;
import com.meituan.android.common.locate.loader.MapLocationConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class GeoFenceBuilder {
    public static final int TRIGGER_ENTER = 1;
    public static final int TRIGGER_EXIT = 2;
    /**
     * Limit used by FenceConfig.addFence; the check there rejects a fence only when the list
     * already holds more than this count.
     */
    private static final int MAX_FENCES = 10;
    public LocationLoaderFactory locationLoaderFactory;
    private Context context;
    private FenceConfig config;

    public GeoFenceBuilder(Context context, LocationLoaderFactory loaderFactory) throws IllegalArgumentException {
        if (context == null || loaderFactory == null) {
            throw new IllegalArgumentException("null argument");
        }
        this.context = context;
        this.locationLoaderFactory = loaderFactory;
        this.config = new FenceConfig();
    }

    public GeoFenceBuilder addFence(GeoFence fence) throws IllegalArgumentException {
        config.addFence(fence);
        return this;
    }

    public GeoFenceBuilder removeFence(GeoFence fence) {
        config.removeFence(fence);
        return this;
    }

    public GeoFenceBuilder reset() {
        config.clearFences();
        return this;
    }

    public GeoFenceBuilder setGpsMinTime(long mills) throws IllegalArgumentException {
        if (mills <= 0) {
            throw  new IllegalArgumentException("illegal gps argument");
        }
        // GPS settings are stored as strings under fixed keys in the config map that
        // GeoFenceLoader passes to the location loader factory.
        config.locationLoader.put("gpsMinTime", String.valueOf(mills));
        return this;
    }

    public GeoFenceBuilder setGpsMinDistance(long distance) throws IllegalArgumentException {
        if (distance <= 0) {
            throw  new IllegalArgumentException("illegal gps argument");
        }
        config.locationLoader.put("gpsMinDistance", String.valueOf(distance));
        return this;
    }

    public GeoFenceBuilder setPendingIntent(PendingIntent intent, int trigger) throws IllegalArgumentException {
        // Trigger is a bit set of TRIGGER_ENTER (1) and TRIGGER_EXIT (2); 3 asks for both, and
        // anything outside 1–3 is rejected.
        if (intent == null || trigger < 1 || trigger > 3) {
            throw new IllegalArgumentException("illegal argument");
        }
        this.config.triggerFlags = trigger;
        this.config.pendingIntent = intent;
        return this;
    }

    public GeoFenceLoader build() throws IllegalArgumentException {
        // A builder with no fences cannot be built, so every loader starts with at least one
        // fence, though fences can later be removed through the loader.
        if (!config.hasFences() || context == null || locationLoaderFactory == null || config == null) {
            throw new IllegalArgumentException("illegal argument build");
        }
        return new GeoFenceLoader(context, locationLoaderFactory, config);
    }

    /**
     * Shared state between builder and loader: the fence list, location settings, trigger flags
     * and the intent fired on a transition.
     */
    static class FenceConfig {
        public PendingIntent pendingIntent;
        public ArrayList<GeoFence> fences = new ArrayList<>();
        public LocationConfig locationLoader = new MapLocationConfig();
        public int triggerFlags = 0;

        public boolean hasFences() {
            return fences.size() > 0;
        }

        public synchronized void addFence(GeoFence fence) throws IllegalArgumentException {
            if (fence == null) {
                throw new IllegalArgumentException("null argument");
            }
            // Checked before duplicate and validity tests, so the size limit applies even to a
            // fence that would be ignored anyway.
            if (fences.size() > MAX_FENCES) {
                throw new IllegalArgumentException("too much fence in the list");
            }
            // A fence equal to one already registered is silently skipped rather than added twice
            // or rejected.
            for (GeoFence reg : fences) {
                if (reg.equals(fence)) {
                    return;
                }
            }
            // Invalid fences are dropped without an exception, so callers cannot tell from this
            // method whether a fence was kept.
            if (fence.isValid()) {
                fences.add(fence);
            }
        }

        public synchronized void clearFences() {
            fences.clear();
        }

        public synchronized void removeFence(GeoFence fence) {
            if (fence != null) {
                Iterator<GeoFence> itr = fences.iterator();
                if (itr != null) {
                    while (itr.hasNext()) {
                        GeoFence reg = itr.next();
                        // Only the first matching entry, by identity or equals, is removed.
                        if (reg == fence || reg.equals(fence)) {
                            itr.remove();
                            return;
                        }
                    }
                }
            }
        }
    }
}
