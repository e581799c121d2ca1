/*
 * Turns a stream of location fixes into geofence states delivered as Loader results. A location
 * loader created with the instant strategy reports fixes; each fix is moved to a background
 * executor, GPS coordinates are converted with gps2Mars, and the location is tested against the
 * fences in the shared FenceConfig. Depending on whether this is the first fix since start and
 * whether the previous fix was inside, state codes are posted to the main thread, and on an enter
 * or exit transition matching the trigger flags the configured PendingIntent is sent.
 * onStartLoading resets the first-fix state before starting the location loader.
 */
package com.meituan.android.common.locate.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.fence.GeoFence;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public class GeoFenceLoader extends Loader<Integer> {
    public static final int STATE_FIRST = 0;
    public static final int STATE_ENTER = 1;
    public static final int STATE_EXIT = 2;
    public static final int STATE_INSIDE = 3;
    public static final int STATE_OUTSIDE = 4;

    private Loader<Location> locationLoader;
    private Context context;
    private GeoFenceBuilder.FenceConfig config;
    /**
     * Handler bound to the main looper; every state reaches Loader delivery through it, because
     * deliverOnMainThread ignores calls from other threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true by resetState on each start and cleared after the first processed fix; together
     * with wasInside it selects which states are posted.
     */
    private boolean firstFix = false;
    private boolean wasInside = false;

    GeoFenceLoader(Context context, LocationLoaderFactory loaderFactory, GeoFenceBuilder.FenceConfig config) {
        super(context);
        this.context = context;
        this.config = config;

        if (config.locationLoader == null) {
            locationLoader = loaderFactory.createLoader(context, LocationLoaderFactory.LoadStrategy.instant);
        } else {
            locationLoader = loaderFactory.createLoader(context, LocationLoaderFactory.LoadStrategy.instant, config.locationLoader);
        }
        // Fixes arrive on the location loader's callback thread and are immediately handed off so
        // fence checks run on the background executor.
        locationLoader.registerListener(0, new Loader.OnLoadCompleteListener<Location>() {
            @Override
            public void onLoadComplete(Loader<Location> loader, Location data) {
                deliverLocation(loader, data);
            }

            public void deliverLocation(Loader<Location> locationLoader, final Location data) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        onLocation(data);
                    }
                });
            }
        });
    }

    @WorkerThread
    private void onLocation(Location location) {
        if (location == null || !LocationUtils.isValidLocation(location)) {
            return;
        }
        // Only fixes whose provider is GPS are converted; other providers' coordinates are used
        // unchanged.
        if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            double[] doubles = LocationUtils.gps2Mars(new double[]{location.getLatitude(), location.getLongitude()});
            location.setLatitude(doubles[0]);
            location.setLongitude(doubles[1]);
        }
        // 判断当前是否在围栏内
        boolean isInFence = checkFences(location, false);

        // After the first fix, the pair (now inside, was inside) picks exactly one of ENTER, EXIT,
        // INSIDE or OUTSIDE.
        if (!firstFix) {
            if (isInFence && !wasInside) {
                postState(STATE_ENTER);
            } else if (!isInFence && wasInside) {
                postState(STATE_EXIT);
            } else if (isInFence && wasInside) {
                postState(STATE_INSIDE);
            } else if (!isInFence && !wasInside) {
                postState(STATE_OUTSIDE);
            }
        } else {
            // The first fix after a start posts STATE_FIRST followed by INSIDE or OUTSIDE, never
            // ENTER or EXIT.
            postState(STATE_FIRST);
            // 第一次fix，在围栏内只报inside，在围栏外只报outside
            if (isInFence) {
                postState(STATE_INSIDE);
            } else if (!isInFence) {
                postState(STATE_OUTSIDE);
            }
        }

        // The intent is fired on transitions, not on the posted states: since wasInside is false
        // after a reset, a first fix inside the fences with TRIGGER_ENTER set sends the intent
        // even though only FIRST and INSIDE were posted.
        if (config.pendingIntent != null && (isInFence && !wasInside && hasTrigger(GeoFenceBuilder.TRIGGER_ENTER)
                || (!isInFence && wasInside && hasTrigger(GeoFenceBuilder.TRIGGER_EXIT)))) {
            try {
                config.pendingIntent.send();
            } catch (Throwable t) {
                LogUtils.log(getClass(), t);
            }
        }

        // Updated after the state and intent decisions so they compare against the previous fix.
        wasInside = isInFence;
        firstFix = false;
    }

    /**
     * True only when every bit of trigger is set; with flags 3 both triggers match, with flags 2
     * only TRIGGER_EXIT does.
     */
    private final boolean hasTrigger(int trigger) {
        return (config.triggerFlags & trigger) == trigger;
    }

    /**
     * 发结果
     */
    private void postState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverOnMainThread(state);
            }
        });
    }

    /**
     * loader start操作触发reset，清楚内部状态
     */
    private void resetState() {
        firstFix = true;
        wasInside = false;
    }

    private boolean checkFences(Location location, boolean updateStatus) {
        // Locks the config object, the same monitor FenceConfig's synchronized methods use, so
        // adds and removals wait for the scan; returns true at the first fence containing the
        // location.
        synchronized (config) {
            for (GeoFence fence : config.fences) {
                if (fence.isInside(location, updateStatus)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Changes the same config the builder filled, so the next fix is checked against the updated
     * list.
     */
    public void addFence(GeoFence fence) throws IllegalArgumentException {
        config.addFence(fence);
    }

    public void removeFence(GeoFence fence) {
        config.removeFence(fence);
    }

    /**
     * Results passed in directly also go through the main-thread check instead of straight to the
     * base class.
     */
    @Override
    public void deliverResult(Integer data) {
        deliverOnMainThread(data);
    }

    // 必须调用主线程
    public void deliverOnMainThread(Integer data) {
        // Calls from any other thread are dropped without delivery, and exceptions from listeners
        // are logged instead of propagated.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            try {
                super.deliverResult(data);
            } catch (Throwable t) {
                LogUtils.log(getClass(), t);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        resetState();
        locationLoader.startLoading();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        locationLoader.stopLoading();
    }

    /**
     * Reset only stops the location loader; the first-fix state is cleared on the next start.
     */
    @Override
    protected void onReset() {
        onStopLoading();
    }
}
