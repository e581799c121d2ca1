/*
 * Turns raw device rotation angles into screen-orientation constants and passes them to registered
 * listeners on the main thread. One lazily created instance owns an OrientationEventListener
 * subclass. Adding a listener enables it when it is not already running, and removing the last
 * listener disables it. Each reading is mapped to reverse landscape, landscape or portrait. A
 * change is posted to a main-looper handler with a 300 ms delay, replacing any pending message, so
 * only the last change inside that window reaches listeners. Listeners are held weakly, so a
 * collected listener drops out without being removed.
 */
package com.dianping.imagemanager.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.dianping.imagemanager.env.VideoCacheManager;
import com.dianping.imagemanager.utils.DeviceUtils;
import com.dianping.imagemanager.utils.LogUtils2;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrientationChangeMonitor {
    private static final String TAG = "OrientationChangeMonitor";

    /**
     * Backed by a WeakHashMap, so this set does not keep listeners alive, and callers must hold
     * their own reference.
     */
    final Set<OrientationListener> listeners;
    private Context context;
    private OrientationSensor orientationSensor;
    private boolean listening = false;
    private AtomicBoolean initialized;

    /**
     * Message.what carries the ActivityInfo orientation constant that the sensor chose.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatchOrientation(msg.what);
        }
    };

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    private OrientationChangeMonitor() {
        listeners = Collections.newSetFromMap(new WeakHashMap<OrientationListener, Boolean>());
        initialized = new AtomicBoolean(false);
        // init reads the app context from VideoCacheManager, so that must be ready before
        // getInstance is first called.
        init();
    }

    public static OrientationChangeMonitor getInstance() {
        return OrientationMonitorHolder.instance;
    }

    public void init() {
        // Once the sensor exists, later calls do nothing, so the sensor and its lastOrientation
        // state are never replaced.
        if (!initialized.get()) {
            context = VideoCacheManager.getInstance().appContext;
            orientationSensor = new OrientationSensor(context, handler);
            initialized.set(true);
        }
    }

    public synchronized void addListener(OrientationListener l) {
        if (l != null) {
            listeners.add(l);
            // The listening flag keeps enable from running again while the sensor is already on.
            if (!listening) {
                listening = true;
                orientationSensor.enable();
            }
        }
        LogUtils2.debug(TAG, "addListener, current size=" + listeners.size());
    }

    public synchronized void removeListener(OrientationListener l) {
        listeners.remove(l);
        // This also runs for a null or absent listener, so the sensor turns off whenever the set
        // is found empty.
        if (listeners.size() == 0 && listening) {
            listening = false;
            orientationSensor.disable();
        }
        LogUtils2.debug(TAG, "removeListener, current size=" + listeners.size());
    }

    synchronized void dispatchOrientation(final int orientation) {
        for (OrientationListener l : DeviceUtils.copyOf(listeners)) {
            l.onOrientationChanged(orientation);
        }
    }

    private class OrientationSensor extends OrientationEventListener {
        private Context context;
        private Handler handler;
        /**
         * -1 means no orientation decided yet; disable resets it so the first reading after
         * re-enabling is reported again.
         */
        private int lastOrientation = -1;

        public OrientationSensor(Context context, Handler handler) {
            super(context);

            this.context = context;
            this.handler = handler;

        }

        @Override
        public void onOrientationChanged(int orientation) {

            try {
                // Readings are ignored unless auto-rotate is on (value 1); if the setting is
                // missing, the exception is printed and mapping continues.
                if (android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 1) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }


            // 根据设备旋转角度推算屏幕方向，方向未变化时不重复切换
            int newOrientation = lastOrientation;
            // Ranges are exclusive: 71–109 gives reverse landscape, 251–289 gives landscape, and
            // 0–19 or 340–359 gives portrait; any other angle, including -1, keeps the last value.
            // E.g. last portrait with reading 80 gives reverse landscape, while reading 45 changes
            // nothing.
            if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE &&
                    orientation > 70 && orientation < 110) {
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                    orientation > 250 && orientation < 290) {
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_NOSENSOR &&
                    lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                    ((orientation < 20 && orientation >= 0) || (orientation < 360 && orientation >= 340))) {
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            if (lastOrientation != newOrientation) {
                lastOrientation = newOrientation;
                // Dropping pending messages debounces the result: if readings go 80 then 270
                // within 300 ms, only landscape is dispatched.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(lastOrientation, 300);
            }
        }

        @Override
        public void disable() {
            super.disable();
            lastOrientation = -1;
        }
    }

    /**
     * IODH
     */
    private static class OrientationMonitorHolder {
        /**
         * Created during holder class initialization, which the JVM runs once, on the first
         * getInstance call.
         */
        final static OrientationChangeMonitor instance = new OrientationChangeMonitor();
    }

}
