/*
 * Static, synchronized front for a native inertial engine. onSdkStart records the reporter state,
 * sets up the library loader and calls ensureInit. ensureInit builds the engine at most once, and
 * only when preferences enable it and sensors have not been found lacking. After that, isReady
 * gates every engine call. start and stop keep a reference count, so the engine runs from the
 * first start until the matching last stop, with MegrezReporter logging each transition. Engine
 * exceptions are caught, logged and reported rather than propagated, except in getAltitude.
 */
package com.meituan.android.common.locate.megrez;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.meituan.android.common.locate.megrez.library.LogInfoProvider;
import com.meituan.android.common.locate.megrez.library.MegrezEngine;
import com.meituan.android.common.locate.megrez.library.manager.ErrorListenerManager;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.provider.ProcessProvider;
import com.meituan.android.common.locate.reporter.ReporterConfig;
import com.meituan.android.common.locate.reporter.ReporterPrefs;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.ErrorReporter;
import com.meituan.android.common.locate.util.LogUtils;

public class MegrezManager {
    public static final String TAG = "MegrezManager ";
    /**
     * Null until construction succeeds in ensureInit and never cleared afterwards. Even if native
     * init then fails and inited stays false, later ensureInit calls return early instead of
     * retrying.
     */
    private static MegrezEngine engine;
    private static boolean inited = false;
    /**
     * Cleared when the engine reports incomplete sensors and never set back, so isReady stays
     * false from then on.
     */
    private static boolean sensorSupported = true;
    public static final String REPORT_TAG = "MegrezError";
    private static int useCount = 0; // start get 1,and stop get -1,on stop 1->0 ,really stop
    private static String soVersion = "";

    public static MegrezEngine getEngineInstance() {
        return engine;
    }

    /**
     * actionForNew2Old becomes MegrezReporter.state; any value other than 0 silences every report
     * and the keep-alive reset.
     */
    public static synchronized void onSdkStart(Context context, int actionForNew2Old) {
        MegrezReporter.state = actionForNew2Old;
        MegrezLibraryLoader.init(context);
        ensureInit(context);
    }

    /**
     * Steps run in order: prepare the loader, load the native library, construct the engine on the
     * background looper, check sensors, then init the native side. Returns true only on the call
     * that completes init; an already built engine returns false.
     */
    public static synchronized boolean ensureInit(Context context) {
        boolean init = false;
        if (engine != null) {
            LogUtils.d(TAG + "has inited,won't do again");
        } else if (!isMegrezEnabled(context)) {
            LogUtils.d(TAG + "config not enable the megrez module,won't init");
        } else if (!sensorSupported) {
            LogUtils.d(TAG + "sensor not support,init failed");
        } else {
            MegrezLibraryLoader.prepare(context);
            try {
                boolean ret = MegrezLibraryLoader.loadNativeLibrary(context);
                LogUtils.d(TAG + "loadNativeLibrary state:" + ret);
                if (ret) {
                    MegrezEngine.setLibraryLoaded(true);
                    try {
                        engine = new MegrezEngine(context, BackgroundExecutor.getInstance().getLooper());
                    } catch (Throwable e) {
                        LogUtils.log(e);
                    }
                    if (engine != null) {
                        // Incomplete sensors disable the module permanently. The activity mark is
                        // refreshed without an engine, so no engine keep-alive starts, and an
                        // SdkStop record with the SensorUnComplete condition is written.
                        if (!engine.isSensorComplete()) {
                            sensorSupported = false;
                            MegrezReporter.resetKeepAlive(null);
                            MegrezReporter.reportSdkStop(MegrezReporter.SENSOR_UNCOMPLETE, engine);
                        } else if (engine.initNativeEngine()) {
                            // The version is read before any report is built, so later reports
                            // carry it in their Ver field.
                            updateSoVersion(engine);
                            addLogListener();
                            // Passing the engine here also starts its 5-minute keep-alive through
                            // MegrezReporter.
                            MegrezReporter.resetKeepAlive(engine);
                            inited = true;
                            init = true;
                        } else {
                            LogUtils.d(TAG + "initNativeEngine failed exception");
                        }
                    }
                }
            } catch (Throwable ex) {
                // The report tag is the configured prefix followed by "MegrezError".
                ErrorReporter.report(ex, ReporterConfig.getTagPrefix(context) + REPORT_TAG);
                LogUtils.log(MegrezManager.class, ex);
            }
        }
        return init;
    }

    private static void updateSoVersion(MegrezEngine engine) {
        if (engine != null) {
            int ver = MegrezEngine.getNativeVersion();
            // A native version of -1 leaves soVersion empty, so report versions end in "1.5." with
            // nothing after.
            if (ver == -1) {
                soVersion = "";
            } else {
                soVersion = String.valueOf(ver);
            }
            LogUtils.d(TAG + "so ver:" + soVersion);

        }
    }

    public static String getSoVersion() {
        return soVersion;
    }

    public static void addMegrezErrorListener(Object errorListener){
        ErrorListenerManager.addListener(errorListener);
    }

    public static void removeMegrezErrorListener(Object errorListener){
        ErrorListenerManager.removeListener(errorListener);
    }

    private static void addLogListener(){
        // Reached only after a successful native init, which happens at most once, so this
        // listener is registered at most once. Each message is reposted to the background executor
        // and written as a DefaultSt record.
        LogInfoProvider.addListener(new LogInfoProvider.LogListener() {
            @Override
            public void onLog(final String msg) {
                BackgroundExecutor.getInstance().execute(new Runnable(){
                    @Override
                    public void run() {
                        MegrezReporter.reportDefaultState(msg);
                    }
                });
            }
        });
    }

    private static boolean isMegrezEnabled(Context context) {
        boolean enable = false;
        SharedPreferences prefs = ReporterPrefs.getPrefs(context);
        // In a sub-process the module needs both enable_subprocess_megrez and enable_megrez_1 set.
        // In the main process only enable_megrez_1 counts. Both default to false.
        if (!ProcessProvider.getInstance(context).isSubProcess() || prefs.getBoolean("enable_subprocess_megrez", false)) {
            // Check config in prefs
            enable = prefs.getBoolean("enable_megrez_1", false);
            LogUtils.d("is megrez enable by config:" + enable);
        }
        return enable;
    }

    public static synchronized boolean isReady() {
        return engine != null && inited && sensorSupported;
    }

    /**
     * Starts the engine at a fixed point (50, 50) with bearing 0 and motion type 1. It raises
     * useCount like any other start, so a matching stop is needed to bring the count back down.
     */
    public static synchronized void test() {
        Location wifi = new Location("inert");
        wifi.setLatitude(50);
        wifi.setLongitude(50);
        wifi.setBearing(0);
        start(wifi, 0, 1);
    }

    /**
     * Example: start, start, stop, stop moves useCount 1, 2, 1, 0; the engine starts on the first
     * call and stops on the last. Only the first start returns the engine's result, and nested
     * starts return false although they are counted. useCount is raised even when engine.start
     * throws.
     */
    public static synchronized boolean start(Location wifi, double azimuth, int motionType) {
        boolean ret = false;
        if (isReady()) {
            LogUtils.d(TAG + "start");
            useCount++;
            LogUtils.d(TAG + "useCount" + useCount);
            if (useCount == 1) {
                MegrezReporter.reportMegStart(wifi, azimuth, engine);
                try {
                    ret = engine.start(wifi, azimuth, motionType);
                } catch (Throwable e) {
                    LogUtils.log(MegrezManager.class, e);
                    LogUtils.d(TAG + "engineInstance start");
                }
            }
        }
        return ret;
    }

    /**
     * At a count of 0 this logs and returns false instead of going negative. Otherwise it returns
     * true after decrementing, even if engine.stop threw.
     */
    public static synchronized boolean stop(String con) {
        boolean ret = false;
        if (isReady()) {
            if (useCount == 0) {
                LogUtils.d(TAG + "stop exception:usecount is 0,cannot stop");
            } else {
                LogUtils.d(TAG + "stop");
                useCount--;
                LogUtils.d(TAG + "useCount" + useCount);
                if (useCount == 0) {
                    MegrezReporter.reportMegStop(con);
                    try {
                        engine.stop();
                    } catch (Throwable e) {
                        ErrorReporter.report(e, REPORT_TAG);
                        LogUtils.log(MegrezManager.class, e);
                    }
                    LogUtils.d(TAG + "engineInstance stop");
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns null when not ready, when the engine has no location, or when the engine throws.
     */
    public static synchronized InertialLocation getCurrentLocation() {
        InertialLocation currentLocation = null;
        if (isReady()) {
            LogUtils.d(TAG + "getCurrentLocation");
            try {
                currentLocation = engine.getCurrentLocation();
                if (currentLocation == null) {
                    LogUtils.d(TAG + "getCurrentLocation is null");
                } else {
                    LogUtils.d(TAG + "getCurrentLocation:" + currentLocation.getLatitude() + "," + currentLocation.getLongtitude());
                }
            } catch (Throwable e) {
                ErrorReporter.report(e, REPORT_TAG);
                LogUtils.log(MegrezManager.class, e);
            }
        }
        return currentLocation;
    }

    /**
     * Not synchronized itself, but the isReady check is. The reporter writes the fix only within 5
     * minutes of the last activity mark.
     */
    public static void onPassiveGpsGot(Location location) {
        if (isReady()) {
            LogUtils.d(TAG + "onPassiveGpsGot:" + location.getLatitude() + "," + location.getLongitude());
            MegrezReporter.reportGpsListening(location);
        }
    }

    /**
     * Returns 0 when not ready. Unlike the other engine calls, an exception from
     * engine.getAltitude is not caught here.
     */
    public static float getAltitude() {
        float altitude;
        if (!isReady()) {
            altitude = 0;
        } else {
            altitude = engine.getAltitude();
            LogUtils.d(TAG + "getAltitude:" + altitude);
        }
        return altitude;
    }
}
