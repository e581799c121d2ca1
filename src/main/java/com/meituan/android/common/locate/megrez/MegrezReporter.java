/*
 * Builds JSON status records for the inertial engine and writes them through LogHelper under the
 * product name "Megrez". Each report method fills a Report with a run state plus optional
 * position, sensor names or condition text, then serializes it with toJson. Nothing is written
 * unless state is 0. keepAliveTimer starts in reportMegStart and stops in reportMegStop, emitting
 * a Running record each second from MegrezManager's location and altitude. KeepAliveTimer keeps a
 * 5-minute activity window that gates GpsListening records and, given an engine, that engine's
 * keep-alive.
 */
package com.meituan.android.common.locate.megrez;

import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meituan.android.common.locate.log.LogHelper;
import com.meituan.android.common.locate.megrez.library.MegrezEngine;
import com.meituan.android.common.locate.megrez.library.manager.SensorInfoManager;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.model.SensorInfo;
import com.meituan.android.common.locate.reporter.ReporterUtils;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.LocateTimer;
import com.meituan.android.common.locate.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MegrezReporter {
    static final String SENSOR_UNCOMPLETE = "SensorUnComplete";
    public static final String GPS_NOT_LOST = "GpsNotLost";
    public static final String TIME_OUT = "TimeOut";
    public static final String DEFAULT_CONDITION = "DefaultCondition";
    static final String INVALID_TIMESTAMP = "InvalidTimestamp";
    private static final String VERSION = "1.3";
    private static final String PRODUCT = "Megrez";
    private static final String SDK_START = "SdkStart";
    private static final String MEG_START = "MegStart";
    private static final String RUNNING = "Running";
    private static final String DEFAULT_ST = "DefaultSt";
    private static final String MEG_STOP = "MegStop";
    private static final String SDK_STOP = "SdkStop";
    private static final String HEART_BEAT = "HeartBeat";
    private static final String GPS_LISTENING = "GpsListening";

    private static final String NOT_ON_WALKING = "NotOnWalking";

    private static final String MOTIONLESS = "Motionless";
    private static final String PERSON = "Person";
    private static final String VEHICLE = "Vehicle";
    private static final String DEFAULT_MOTION = "Default";
    /**
     * Set by MegrezManager.onSdkStart. 0 enables reporting; any other value disables every report
     * method and resetKeepAlive.
     */
    static int state = 0;
    // 每秒上报一次运行中的惯导位置
    private static LocateTimer keepAliveTimer = new LocateTimer(BackgroundExecutor.getInstance().getLooper())
            .setTask(new Runnable() {
                @Override
                public void run() {
                    // getCurrentLocation returns null when the manager is not ready, and
                    // reportRunning skips null. Ticks while the engine is unusable write nothing.
                    reportRunning(MegrezManager.getCurrentLocation(), MegrezManager.getAltitude());
                }
            }).setInterval(1000L);

    private static boolean isEnabled() {
        return state == 0;
    }

    /**
     * Reads sensor entries 0, 2, 1 and 3 into accel, gyro, mag and baro, each as "name vendor". A
     * missing entry leaves its field null, and toJson then omits it. The engine argument is only
     * null-checked; the data comes from SensorInfoManager.
     */
    private static void fillEngineStatus(MegrezEngine engine, Report report) {
        if (engine != null && report != null) {
            SparseArray<SensorInfo> sensorInfo = SensorInfoManager.getSensorInfo();
            if (sensorInfo != null) {
                SensorInfo sensor = sensorInfo.get(0);
                if (sensor != null) {
                    report.accel = sensor.name + " " + sensor.vendor;
                }
                sensor = sensorInfo.get(2);
                if (sensor != null) {
                    report.gyro = sensor.name + " " + sensor.vendor;
                }
                sensor = sensorInfo.get(1);
                if (sensor != null) {
                    report.mag = sensor.name + " " + sensor.vendor;
                }
                sensor = sensorInfo.get(3);
                if (sensor != null) {
                    report.baro = sensor.name + " " + sensor.vendor;
                }
            }
        }
    }

    static void resetKeepAlive(MegrezEngine engine) {
        // Refreshes the timestamp that lets reportGpsListening log for the next 5 minutes; with an
        // engine, also starts its keep-alive for that window.
        if (isEnabled()) {
            KeepAliveTimer.markActive();
            if (engine != null) {
                KeepAliveTimer.startEngineTimer();
            }
        }
    }

    /**
     * A null or empty condition drops the record; the engine is optional and only adds sensor
     * names.
     */
    static void reportSdkStop(String con, MegrezEngine engine) {
        if (isEnabled() && !TextUtils.isEmpty(con)) {
            Report report = new Report();
            report.runState = SDK_STOP;
            report.con = con;
            if (engine != null) {
                fillEngineStatus(engine, report);
            }
            LogHelper.log(PRODUCT, report.toJson());
        }
    }

    /**
     * The timer starts after the MegStart record, so Running records follow it. A null wifi fix
     * writes nothing and starts no timer.
     */
    static void reportMegStart(Location wifi, double azimuth, MegrezEngine engine) {
        if (isEnabled() && wifi != null) {
            Report report = new Report();
            report.runState = MEG_START;
            report.position = new Report.Position();
            report.position.lat = wifi.getLatitude();
            report.position.lng = wifi.getLongitude();
            report.position.dir = azimuth;
            if (engine != null) {
                fillEngineStatus(engine, report);
            }
            LogHelper.log(PRODUCT, report.toJson());
            keepAliveTimer.start();
        }
    }

    /**
     * With a null or empty condition this returns before stopping the timer, so Running records
     * keep coming.
     */
    static void reportMegStop(String con) {
        if (isEnabled() && !TextUtils.isEmpty(con)) {
            Report report = new Report();
            report.runState = MEG_STOP;
            report.con = con;
            keepAliveTimer.stop();
            LogHelper.log(PRODUCT, report.toJson());
        }
    }

    static void reportDefaultState(String mes) {
        if (isEnabled() && !TextUtils.isEmpty(mes)) {
            Report report = new Report();
            report.runState = DEFAULT_ST;
            report.mes = mes;
            LogHelper.log(PRODUCT, report.toJson());
        }
    }

    /**
     * A motion type of -1 leaves motion null, so the Mot key is left out.
     */
    static void reportRunning(InertialLocation current, float altitude) {
        if (isEnabled() && current != null) {
            Report report = new Report();
            report.runState = RUNNING;
            report.position = new Report.Position();
            report.position.lat = current.getLatitude();
            report.position.lng = current.getLongtitude();
            report.position.dir = current.getHeading();
            report.position.alt = altitude;
            if (current.getMotionType() != -1) {
                report.position.motion = motionTypeName(current.getMotionType());
            }
            LogHelper.log(PRODUCT, report.toJson());
        }
    }

    /**
     * Codes 0, 1 and 2 map to distinct names. Code 3 and any unknown code both give "Default"; for
     * example, 5 yields "Default".
     */
    private static String motionTypeName(int code) {
        String name;
        switch (code) {
            case 0:
                name = MOTIONLESS;
                break;
            case 1:
                name = PERSON;
                break;
            case 2:
                name = VEHICLE;
                break;
            case 3:
                name = DEFAULT_MOTION;
                break;
            default:
                name = DEFAULT_MOTION;
                break;
        }
        return name;
    }

    /**
     * Needs reporting enabled, a fix, and an activity mark less than 5 minutes old. Example:
     * marked at t, a fix at t+4 min is written and one at t+6 min is dropped. Altitude is added
     * only while the engine keep-alive is on.
     */
    static void reportGpsListening(Location location) {
        if (isEnabled() && location != null && KeepAliveTimer.isRecentlyActive()) {
            Report report = new Report();
            report.runState = GPS_LISTENING;
            report.position = new Report.Position();
            report.position.lat = location.getLatitude();
            report.position.lng = location.getLongitude();
            report.position.dir = (double) location.getBearing();
            report.position.vel = location.getSpeed();
            KeepAliveTimer.fillAltitude(report);
            LogHelper.log(PRODUCT, report.toJson());
        }
    }

    /**
     * State shared by the outer class. markActive sets lastActiveTime, startEngineTimer sets
     * keepAliveActive, and a runnable posted 5 minutes later clears keepAliveActive.
     */
    private static class KeepAliveTimer {
        /**
         * 5 * 60 * 1000 = 300000 ms, used both as the activity window and as the keep-alive
         * duration.
         */
        private static final long IDLE_TIMEOUT = 5 * 60 * 1000;
        /**
         * Starts at 0, so before any markActive call isRecentlyActive is true only while
         * elapsedRealtime is under 300000, the first 5 minutes after boot.
         */
        private static long lastActiveTime;
        private static boolean keepAliveActive = false;

        public static void markActive() {
            lastActiveTime = SystemClock.elapsedRealtime();
        }

        /**
         * Each successful call posts its own stop 5 minutes out. A stop posted by an earlier call
         * still fires at its own time, clearing keepAliveActive even if a later call restarted the
         * keep-alive.
         */
        public static void startEngineTimer() {
            final MegrezEngine engine = MegrezManager.getEngineInstance();
            if (engine != null) {
                keepAliveActive = engine.startKeepAlive();
                if (keepAliveActive) {
                    BackgroundExecutor.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            engine.stopKeepAlive();
                            keepAliveActive = false;
                        }
                    }, IDLE_TIMEOUT);
                }
            }
        }

        public static boolean isRecentlyActive() {
            return SystemClock.elapsedRealtime() - lastActiveTime < IDLE_TIMEOUT;
        }

        /**
         * Requires both keepAliveActive and a recent activity mark. It creates a Position when the
         * report has none, so altitude can appear without coordinates.
         */
        public static void fillAltitude(Report report) {
            if (report != null && keepAliveActive) {
                MegrezEngine engine = MegrezManager.getEngineInstance();
                if (engine != null && isRecentlyActive()) {
                    if (report.position == null) {
                        report.position = new Report.Position();
                    }
                    report.position.alt = engine.getAltitude();
                }
            }
        }
    }

    /**
     * version is static but assigned in every constructor, so each new Report overwrites the
     * shared value. Example: "1.3.1.5.12" when the native version is 12, or "1.3.1.5." when it is
     * unknown.
     */
    static class Report {
        public static String version;
        public String runState;
        public Position position;
        public String accel;
        public String gyro;
        public String mag;
        public String baro;
        public String con;
        public String mes;
        public String time;

        private String getVersionString() {
            return VERSION + ".1.5." + MegrezManager.getSoVersion();
        }

        public Report() {
            version = getVersionString();
            try {
                // Formats local time in the device's default time zone. If formatting throws, time
                // stays null and toJson omits it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                time = sdf.format(new Date());
            } catch (Throwable t) {
                time = null;
            }
        }

        // json
        String toJson() {
            // putOpt skips null values, so the JSON holds only the fields the report method set.
            // Pos and Mot appear only when position exists. On JSONException this returns null,
            // which is passed on to LogHelper as is.
            String ret = null;
            JSONObject json = new JSONObject();
            try {
                json.putOpt("Time", time);
                json.putOpt("Ver", version);
                json.putOpt("CoVer", ReporterUtils.getCoreVersion());
                json.putOpt("RunSt", runState);
                json.putOpt("Acc", accel);
                json.putOpt("Gyr", gyro);
                json.putOpt("Mag", mag);
                json.putOpt("Baro", baro);
                json.putOpt("Con", con);
                json.putOpt("Mes", mes);
                if (position != null) {
                    JSONObject p = new JSONObject();
                    p.putOpt("Lat", position.lat);
                    p.putOpt("Lng", position.lng);
                    p.putOpt("Dir", position.dir);
                    p.putOpt("Alt", position.alt);
                    p.putOpt("Vel", position.vel);
                    json.putOpt("Pos", p);
                    json.putOpt("Mot", position.motion);
                }
                ret = json.toString();
            } catch (JSONException e) {
                LogUtils.log(getClass(), e);
            }
            return ret;
        }

        /**
         * Boxed types let unset fields stay null, so they are left out of the JSON rather than
         * written as 0.
         */
        public static class Position {
            public Double lat;
            public Double lng;
            public Double dir; // azimuth
            public Float alt; // altitude
            public Float vel; // GPS abs velocity
            public String motion; // inertia state
        }
    }
}
