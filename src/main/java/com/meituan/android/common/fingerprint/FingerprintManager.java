/*
 * Builds the device fingerprint as UTF-8 JSON bytes. collectFingerprint asks a freshly built,
 * ordered map of named suppliers for their values, replacing a null or a thrown error with the
 * default supplier's value. It then adds the provider's app and user fields and its internal
 * infos, where a later key replaces an earlier one. The static getters read the system through the
 * application context that the constructor keeps in a static field, so a FingerprintManager must
 * exist before any of them runs. The constructor also starts a background thread running
 * CollectorTask.
 */
package com.meituan.android.common.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dianping.imagemanager.utils.FileMd5Utils;
import com.meituan.android.common.dfingerprint.collection.app.AppInfoCollector;
import com.meituan.android.common.dfingerprint.collection.app.BuildInfoCollector;
import com.meituan.android.common.dfingerprint.collection.app.HardwareInfo;
import com.meituan.android.common.dfingerprint.collection.app.NetworkInfoCollector;
import com.meituan.android.common.dfingerprint.collection.app.TelephonyInfo;
import com.meituan.android.common.dfingerprint.collection.device.StringUtils;
import com.meituan.android.common.fingerprint.collector.Collector;
import com.meituan.android.common.fingerprint.info.InternalInfo;
import com.meituan.android.common.fingerprint.provider.FingerprintInfoProvider;
import com.meituan.android.common.fingerprint.supplier.Supplier;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Collects the device fingerprint: each supplier's value under its name, then the provider's app
 * values and internal infos, as UTF-8 JSON. A value that fails to collect is the fallback value.
 */
public class FingerprintManager {

    /**
     * Set again on every construction, so all static getters use the context of the latest
     * manager; until one exists it is null and they fail with a NullPointerException.
     */
    private static Context appContext;

    private final FingerprintInfoProvider provider;

    public FingerprintManager(Context context, FingerprintInfoProvider provider) {
        // The application context lives as long as the process, so storing it statically holds no
        // activity; a null context throws here.
        appContext = context.getApplicationContext();
        this.provider = provider;
        // The thread starts on every construction, so creating several managers starts several
        // collector threads.
        new Thread(CollectorTask.instance(), "fingerprint-collector").start();
    }

    public byte[] collectFingerprint() {
        // A LinkedHashMap keeps insertion order: one entry per supplier key, then the eight
        // provider fields, then internal infos. Re-putting an existing key replaces its value but
        // keeps its first position.
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Supplier> entry : suppliers().entrySet()) {
            Object value;
            // Catching Throwable means one failing supplier never stops the others.
            try {
                value = entry.getValue().get();
            } catch (Throwable e) {
                value = null;
            }
            // A null result and a failure both become the default supplier's value, so the output
            // does not show which of the two happened.
            values.put(entry.getKey(), value == null ? DefaultSupplier.instance().get() : value);
        }
        // Provider values are stored as returned, with no fallback, and an exception from the
        // provider ends collectFingerprint.
        values.put("appName", provider.appName());
        values.put("appVersion", provider.appVersion());
        values.put("appId", provider.appId());
        values.put("cityId", provider.cityId());
        values.put("unionId", provider.unionId());
        values.put("openId", provider.openId());
        values.put("userId", provider.userId());
        values.put("uuid", provider.uuid());
        // A null list adds nothing, and each info's key can replace any earlier key, including a
        // supplier's or a provider's; among duplicate keys in the list, the last one wins.
        List<InternalInfo> internals = provider.getInternalInfoList();
        if (internals != null) {
            for (InternalInfo info : internals) {
                values.put(info.getKey(), info.getValue());
            }
        }
        return new JSONObject(values).toString().getBytes(Charset.forName("UTF-8"));
    }

    /**
     * The map is rebuilt on every call, so each collection fetches the collectors and the system
     * services again; its keys are the names used in the fingerprint.
     */
    private Map<String, Supplier> suppliers() {
        AppInfoCollector app = AppInfoCollector.getInstance(appContext);
        NetworkInfoCollector network = NetworkInfoCollector.getInstance(appContext);
        HardwareInfo hardware = HardwareInfo.getInstance(appContext);
        // appContext is non-null here, so getInstance either creates the telephony instance or
        // returns the one made by an earlier call.
        TelephonyInfo telephony = TelephonyInfo.getInstance(appContext);
        Collector build = BuildInfoCollector.getInstance(appContext);
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        Map<String, Supplier> suppliers = new LinkedHashMap<>();
        suppliers.put("account", AccountSupplier.of(app));
        suppliers.put("appList", AppListSupplier.of(network));
        suppliers.put("app", AppSupplier.instance());
        suppliers.put("audio", AudioSupplier.instance());
        suppliers.put("battery", BatterySupplier.instance());
        suppliers.put("bluetooth", BluetoothSupplier.of(app));
        suppliers.put("boot", BootSupplier.instance());
        suppliers.put("brand", BrandSupplier.of(build));
        suppliers.put("build", BuildSupplier.instance());
        suppliers.put("cell", CellSupplier.of(app));
        suppliers.put("channel", ChannelSupplier.instance());
        suppliers.put("clock", ClockSupplier.instance());
        suppliers.put("cpu", CpuSupplier.of(hardware));
        suppliers.put("disk", DiskSupplier.of(hardware));
        suppliers.put("display", DisplaySupplier.instance());
        suppliers.put("environment", EnvironmentSupplier.instance());
        suppliers.put("feature", FeatureSupplier.instance());
        suppliers.put("flag", FlagSupplier.instance());
        suppliers.put("gps", GpsSupplier.of(app));
        suppliers.put("hardware", HardwareSupplier.of(build));
        suppliers.put("hash", HashSupplier.instance());
        suppliers.put("id", IdSupplier.instance());
        suppliers.put("input", InputSupplier.instance());
        suppliers.put("kernel", KernelSupplier.of(build));
        suppliers.put("link", LinkSupplier.of(this));
        suppliers.put("locale", LocaleSupplier.instance());
        suppliers.put("memory", MemorySupplier.of(hardware));
        suppliers.put("model", ModelSupplier.of(build));
        suppliers.put("net", NetSupplier.instance());
        suppliers.put("networkInfo", NetworkInfoSupplier.of(cm));
        suppliers.put("owner", OwnerSupplier.of(this));
        suppliers.put("package", PackageSupplier.instance());
        suppliers.put("proc", ProcSupplier.of(hardware));
        suppliers.put("processor", ProcessorSupplier.of(build));
        suppliers.put("profile", ProfileSupplier.instance());
        suppliers.put("rom", RomSupplier.instance());
        suppliers.put("screen", ScreenSupplier.instance());
        suppliers.put("sensorList", SensorListSupplier.of(hardware));
        suppliers.put("sensor", SensorSupplier.instance());
        suppliers.put("serial", SerialSupplier.of(build));
        suppliers.put("serverTime", ServerTimeSupplier.instance());
        suppliers.put("settings", SettingsSupplier.instance());
        suppliers.put("simState", SimStateSupplier.of(tm));
        suppliers.put("sim", SimSupplier.of(hardware));
        suppliers.put("sourceAccess", SourceAccessSupplier.of(telephony));
        suppliers.put("sourceState", SourceStateSupplier.of(telephony));
        suppliers.put("source", SourceSupplier.of(telephony));
        suppliers.put("storage", StorageSupplier.instance());
        suppliers.put("tag", TagSupplier.of(build));
        suppliers.put("telephonyManager", TelephonyManagerSupplier.of(tm));
        suppliers.put("timestamp", TimestampSupplier.of(network));
        // The value that survives for "uuid" is the provider's, because collectFingerprint later
        // puts it under the same key.
        suppliers.put("uuid", UuidSupplier.instance());
        suppliers.put("version", VersionSupplier.of(build));
        suppliers.put("wifi", WifiSupplier.of(app));
        return suppliers;
    }

    /**
     * Fills the collectors' caches ahead of collection.
     */
    static void runCollection() {
        NetworkInfoCollector.getInstance(appContext).run();
    }

    private static PackageInfo ownPackage() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked NameNotFoundException becomes an unchecked exception, so getApp and
            // getPackage need no throws clause and fail with it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * "package:versionName:versionCode" of this app.
     */
    static Object getApp() {
        PackageInfo info = ownPackage();
        // For example "com.example.app:1.2.0:120".
        return info.packageName + ":" + info.versionName + ":" + info.versionCode;
    }

    /**
     * "first install time,last update time" of this app.
     */
    static Object getPackage() {
        PackageInfo info = ownPackage();
        // For example "5000,9000" when the app was installed at 5000 ms and last updated at 9000
        // ms.
        return info.firstInstallTime + "," + info.lastUpdateTime;
    }

    static Object getFlag() {
        // Tests the FLAG_DEBUGGABLE bit, giving "1" when the app is debuggable and "0" otherwise.
        boolean debuggable = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return StringUtils.booleanToFlag(debuggable);
    }

    /**
     * The store that installed this app, "" when it was side-loaded.
     */
    static Object getChannel() {
        String installer = appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
        return installer == null ? "" : installer;
    }

    /**
     * MD5 of the installed APK file, "" when it cannot be read.
     */
    static Object getHash() {
        // sourceDir is the path of the installed base APK.
        File apk = new File(appContext.getApplicationInfo().sourceDir);
        try {
            return FileMd5Utils.md5(apk);
        } catch (Exception e) {
            // Any failure to read or hash the file gives "".
            return "";
        }
    }

    /**
     * "ringer mode,music volume/max music volume".
     */
    static Object getAudio() {
        AudioManager audio = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // For example "2,7/15" for ringer mode 2 with the music volume at 7 of 15.
        return audio.getRingerMode() + "," + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/"
                + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * "level/scale,plugged" from the sticky battery broadcast.
     */
    static Object getBattery() {
        // Passing a null receiver registers nothing and returns the last sticky battery intent;
        // without one, the method returns null.
        Intent status = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status == null) {
            return null;
        }
        // Missing extras read as -1 for level and scale and as 0 for plugged, for example
        // "85/100,2".
        return status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + "/" + status.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                + "," + status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    /**
     * The boot time in milliseconds since the epoch.
     */
    static Object getBoot() {
        // Wall-clock time minus time since boot: at 10,000,000 ms with 4,000,000 ms elapsed, the
        // result is 6,000,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    static Object getClock() {
        return System.currentTimeMillis();
    }

    /**
     * "incremental,sdk level".
     */
    static Object getBuild() {
        // For example "V12.0.3,30".
        return Build.VERSION.INCREMENTAL + "," + Build.VERSION.SDK_INT;
    }

    static Object getRom() {
        return Build.DISPLAY;
    }

    /**
     * "width*height*dpi".
     */
    static Object getDisplay() {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // For example "1080*2340*440".
        return metrics.widthPixels + "*" + metrics.heightPixels + "*" + metrics.densityDpi;
    }

    /**
     * "screen on,brightness".
     */
    static Object getScreen() {
        PowerManager power = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // Brightness is -1 when the setting is absent, for example "1,128" for an interactive
        // screen.
        return StringUtils.booleanToFlag(power.isInteractive()) + ","
                + Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    static Object getEnvironment() {
        return Environment.getExternalStorageState();
    }

    static Object getFeature() {
        // Counts the features rather than listing them.
        return appContext.getPackageManager().getSystemAvailableFeatures().length;
    }

    @SuppressLint("HardwareIds")
    static Object getId() {
        // Returned as read, which may be null.
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static Object getInput() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * "adb enabled,developer options enabled".
     */
    static Object getSettings() {
        // A missing setting reads as 0, so "1,0" means adb is on and developer options are off.
        return Settings.Global.getInt(appContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0) + ","
                + Settings.Global.getInt(appContext.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
    }

    static Object getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * The Android user the app runs as.
     */
    static Object getProfile() {
        // Android gives each user a uid range of 100000, so integer division yields the user: uid
        // 1010123 gives 10 and uid 10123 gives 0.
        return Process.myUid() / 100000;
    }

    static Object getSensor() {
        SensorManager sensors = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        // Counts the sensors of every type rather than listing them.
        return sensors.getSensorList(Sensor.TYPE_ALL).size();
    }

    /**
     * Bytes of the data partition.
     */
    static Object getStorage() {
        // getTotalBytes gives the partition's full size, not its free space.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    static Object getUuid() {
        // A new random value on each call, so it differs between collections.
        return UUID.randomUUID().toString();
    }

    /**
     * BSSIDs of the last scan's networks, strongest first.
     */
    @SuppressLint("MissingPermission")
    static Object getNet() {
        WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // Sorting a copy leaves the manager's list untouched; an empty scan list ends in "".
        List<ScanResult> results = new ArrayList<>(wifi.getScanResults());
        Collections.sort(results, ScanResultComparator.instance());
        List<String> bssids = new ArrayList<>();
        for (ScanResult result : results) {
            bssids.add(result.BSSID);
        }
        return TextUtils.join(",", bssids);
    }

    static int compareScanResults(ScanResult first, ScanResult second) {
        // Orders by descending signal level: with first at -40 dBm and second at -70, the result
        // is -30, so first sorts ahead of second.
        return second.level - first.level;
    }

    /**
     * "type name,connected" of the active network, "none" without one.
     */
    @SuppressLint("MissingPermission")
    static Object getNetworkInfo(ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // For example "WIFI,1" for a connected Wi-Fi network.
        return info == null ? "none" : info.getTypeName() + "," + StringUtils.booleanToFlag(info.isConnected());
    }

    static Object getTelephonyManager(TelephonyManager telephonyManager) {
        return telephonyManager.getNetworkOperatorName();
    }

    static Object getBluetooth(AppInfoCollector collector) {
        return collector.getFirstInstallTime();
    }

    static Object getCell(AppInfoCollector collector) {
        return collector.getStorageSize();
    }

    /**
     * "available/total" bytes of the data partition.
     */
    static Object getDisk(HardwareInfo collector) {
        // For example "12000000000/64000000000".
        return collector.getAvailableSystem() + "/" + collector.getTotalSystem();
    }

    static Object getMemory(HardwareInfo collector) {
        // Available memory over total memory, in the collector's units.
        return collector.getAvailableMemory() + "/" + collector.getTotalMemory();
    }

    /**
     * "cores,max frequency".
     */
    static Object getProc(HardwareInfo collector) {
        return collector.getCpuCore() + "," + collector.getCpuFreq();
    }

    static Object getSourceAccess(TelephonyInfo source) {
        // The TelephonyInfo getter gives "" when there is no telephony manager.
        return source.getDataActivity();
    }

    static Object getSourceState(TelephonyInfo source) {
        return source.getDataState();
    }

    static Object getOwner(FingerprintManager owner) {
        // The same userId that collectFingerprint also stores under "userId".
        return owner.provider.userId();
    }

    static Object getLink(FingerprintManager owner) {
        // The same unionId that collectFingerprint also stores under "unionId".
        return owner.provider.unionId();
    }
}
