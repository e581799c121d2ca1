/*
 * Singleton that reads hardware and system values on each call. Sources are system services,
 * hidden system properties read by reflection, sticky broadcasts, and files under /proc and /sys.
 * Flags go through StringUtils.booleanToFlag. File reads, property lookups and storage stats catch
 * every Throwable and give "" instead.
 */
package com.meituan.android.common.dfingerprint.collection.app;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.meituan.android.common.dfingerprint.collection.device.StringUtils;
import com.meituan.android.common.dfingerprint.collection.device.SystemInfoReader;
import com.meituan.android.common.rootdetection.RootDetectionProcessor;
import com.meituan.android.common.utils.mtguard.PermissionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hardware and system values read on each call. A value the device does not give is "".
 */
public class HardwareInfo {

    private static volatile HardwareInfo instance = null;

    private final Context context;

    private HardwareInfo(Context context) {
        this.context = context;
    }

    public static HardwareInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (HardwareInfo.class) {
                // As in AppInfoCollector, a null context leaves no instance, and the first
                // non-null context is kept.
                if (instance == null && context != null) {
                    instance = new HardwareInfo(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public String getAccount() {
        // Without the GET_ACCOUNTS permission the result is "" and AccountManager is never asked.
        if (!PermissionUtils.hasPermission(Manifest.permission.GET_ACCOUNTS, context)) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            names.add(account.name);
        }
        return join(names);
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public String getAvailableMemory() {
        return String.valueOf(memoryInfo().availMem);
    }

    public String getTotalMemory() {
        return String.valueOf(memoryInfo().totalMem);
    }

    private static String space(File dir, boolean available) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return String.valueOf(available ? stat.getAvailableBytes() : stat.getTotalBytes());
        } catch (Throwable e) {
            return "";
        }
    }

    private static boolean sdMounted() {
        // Only a MEDIA_MOUNTED state counts; read-only or removed cards give "".
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getAvailableSd() {
        return sdMounted() ? space(Environment.getExternalStorageDirectory(), true) : "";
    }

    public String getTotalSd() {
        return sdMounted() ? space(Environment.getExternalStorageDirectory(), false) : "";
    }

    public String getAvailableSystem() {
        return space(Environment.getDataDirectory(), true);
    }

    public String getTotalSystem() {
        return space(Environment.getDataDirectory(), false);
    }

    private Intent batteryStatus() {
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing to updates; the result is null when there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private String batteryExtra(String name) {
        Intent status = batteryStatus();
        // A missing extra gives "" rather than the default 0.
        return status == null || !status.hasExtra(name) ? "" : String.valueOf(status.getIntExtra(name, 0));
    }

    /**
     * Charge in percent.
     */
    public String getBattery() {
        Intent status = batteryStatus();
        if (status == null) {
            return "";
        }
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level times 100 divided by scale, e.g. level 3, scale 5 gives "60". A missing scale
        // defaults to 100, and a scale of 0 or less is replaced by 100 to avoid dividing by zero.
        return String.valueOf(status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale <= 0 ? 100 : scale));
    }

    public String getVoltage() {
        return batteryExtra(BatteryManager.EXTRA_VOLTAGE);
    }

    public String getTemp() {
        // Android reports this extra in tenths of a degree Celsius, e.g. 312 for 31.2 °C.
        return batteryExtra(BatteryManager.EXTRA_TEMPERATURE);
    }

    /**
     * "1" when an emulator's qemu pipe is present.
     */
    public String getExistPipe() {
        return StringUtils.booleanToFlag(new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists());
    }

    public String getExistQemu() {
        // Only an exact "1" sets the flag; a missing property reads as "".
        return StringUtils.booleanToFlag("1".equals(systemProperty("ro.kernel.qemu")));
    }

    public String getProp() {
        // Three properties joined by commas, with missing ones left empty, so all three missing
        // gives ",,".
        return systemProperty("ro.hardware") + "," + systemProperty("ro.product.board") + ","
                + systemProperty("ro.build.tags");
    }

    private static String systemProperty(String name) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // gives "".
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getCpuFreq() {
        // trim drops the newline that readFile appends. Linux reports this value in kHz.
        return readFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim();
    }

    public String getCpuCore() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /**
     * The one-minute load average.
     */
    public String getCpuUsage() {
        String load = readFile("/proc/loadavg").trim();
        // Keeps the first field, e.g. "0.52 0.58 0.59 1/123 4567" gives "0.52"; text without a
        // space is returned whole.
        int space = load.indexOf(' ');
        return space < 0 ? load : load.substring(0, space);
    }

    /**
     * The CPU's name from /proc/cpuinfo ("Hardware" on ARM, "model name" on x86).
     */
    public String getCpu() {
        for (String line : readFile("/proc/cpuinfo").split("\n")) {
            if (line.startsWith("Hardware") || line.startsWith("model name")) {
                // The first matching line wins, e.g. "Hardware\t: Foo" gives "Foo". A line without
                // ':' is returned whole, because indexOf gives -1.
                return line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return "";
    }

    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The boot time in milliseconds since the epoch.
     */
    public String getStartupTime() {
        // Wall time minus time since boot, e.g. 1000000 now and 400000 elapsed gives 600000.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public String getBrightness() {
        // -1 when the setting cannot be read.
        return String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    private String feature(String name) {
        return StringUtils.booleanToFlag(context.getPackageManager().hasSystemFeature(name));
    }

    public String getBluetoothLe() {
        return feature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public String getSupportBluetooth() {
        return feature(PackageManager.FEATURE_BLUETOOTH);
    }

    public String getTelephony() {
        return feature(PackageManager.FEATURE_TELEPHONY);
    }

    public String getUsbAccess() {
        return feature(PackageManager.FEATURE_USB_ACCESSORY);
    }

    public String getGpsLocation() {
        return feature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public String getNfc() {
        return feature(PackageManager.FEATURE_NFC);
    }

    /**
     * "1" while Wi-Fi is switched on.
     */
    public String getWifi() {
        // The application context is used for the Wi-Fi service.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? "" : StringUtils.booleanToFlag(wifi.isWifiEnabled());
    }

    /**
     * "1" while Bluetooth is switched on.
     */
    @SuppressLint("MissingPermission")
    public String getBluetooth() {
        try {
            // Every Throwable is caught, for example when the Bluetooth adapter's state cannot be
            // read, and "" is returned.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? "" : StringUtils.booleanToFlag(adapter.isEnabled());
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Height*width in pixels.
     */
    public String getResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height comes first, e.g. "2340*1080".
        return metrics.heightPixels + "*" + metrics.widthPixels;
    }

    public String getDpi() {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public String getRooted() {
        return StringUtils.booleanToFlag(RootDetectionProcessor.getIsRoot());
    }

    public String getSensorList() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<String> names = new ArrayList<>();
        if (sensors != null) {
            // TYPE_ALL lists every sensor, in the order the SensorManager returns them.
            for (Sensor sensor : sensors.getSensorList(Sensor.TYPE_ALL)) {
                names.add(sensor.getName());
            }
        }
        return join(names);
    }

    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public String getKernelVersion() {
        String version = System.getProperty("os.version");
        return version == null ? "" : version;
    }

    public String getUevent() {
        // The raw file with a newline after each line, or "" when it cannot be read.
        return readFile("/sys/class/power_supply/battery/uevent");
    }

    public String getMisc() {
        return readFile("/proc/misc");
    }

    public String getSystemVolume() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? "" : String.valueOf(audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    public String getMusicHash() {
        return folderHash(Environment.DIRECTORY_MUSIC);
    }

    public String getPhotoHash() {
        return folderHash(Environment.DIRECTORY_DCIM);
    }

    /**
     * MD5 over the sorted file names of a public media folder; "" when it cannot be listed.
     */
    private static String folderHash(String type) {
        // list returns null when the folder is missing or cannot be read, which gives "".
        String[] names = Environment.getExternalStoragePublicDirectory(type).list();
        if (names == null) {
            return "";
        }
        Arrays.sort(names);
        return StringUtils.md5Hex(join(Arrays.asList(names)));
    }

    public String getSimInfo() {
        return SystemInfoReader.getSimOperatorInfo(context);
    }

    private static String readFile(String path) {
        StringBuilder content = new StringBuilder();
        // Try-with-resources closes the reader. Each line gets a '\n' appended, so single-value
        // files end in a newline that callers trim.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append('\n');
            }
        } catch (Throwable e) {
            // Any failure, even midway through reading, returns "" rather than a partial content.
            return "";
        }
        return content.toString();
    }

    private static String join(List<String> names) {
        // Comma-joined; an empty list gives "".
        return android.text.TextUtils.join(",", names);
    }
}
