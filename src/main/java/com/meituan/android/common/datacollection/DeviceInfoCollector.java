/*
 * Gathers device, hardware, network, app and security details into one text record and hands it to
 * native code for packing; it also builds separate AES-encrypted, Base64-encoded JSON payloads for
 * fingerprint and security flags. getPackedData creates a fresh instance and calls
 * collectDeviceInfo, which registers a battery receiver so the instance's battery fields are
 * filled before the section builders run. It then joins eight pipe-delimited sections with "}}"
 * after a "1.0" header and unregisters the receiver. Fields that came out as the literal "null"
 * are rewritten to "-" before packing.
 */
package com.meituan.android.common.datacollection;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.android.common.emulatordetection.EmulatorDetectionProcessor;
import com.meituan.android.common.fingerprint.info.FingerprintMode;
import com.meituan.android.common.fingerprint.info.InternalInfo;
import com.meituan.android.common.proxy.ProxyState;
import com.meituan.android.common.rootdetection.RootDetectionProcessor;
import com.meituan.android.common.runtimestatus.RuntimeDetectProcessor;
import com.meituan.android.common.utils.mtguard.PermissionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoCollector {

	private static final String OS_NAME = "Android";

	// Fingerprint common sdk version
	private static final String FINGERPRINT_SDK_VERSION = "2.5.5";

	// Mtguard common sdk version
	private static final String MTGUARD_SDK_VERSION = "v3.2.3";

	private static final String NULL_STRING = "null";

	/**
	 * Battery state shared between BatteryReceiver and getStorageAndUuidInfo; the defaults 0 and
	 * 100 give a 0% reading when no battery broadcast arrives.
	 */
	private int batteryLevel = 0;
	private int batteryScale = 100;
	private int charging = 0;
	private int plugged = 0;

	/**
	 * Copies battery extras into the owner instance passed in, not the enclosing instance, so the
	 * owner must be the collector whose getters are read later.
	 */
	class BatteryReceiver extends BroadcastReceiver {
		private DeviceInfoCollector owner = null;
		private int level = 0;
		private int scale = 100;
		private int status = -1;
		private int plugged = 0;

		public BatteryReceiver(DeviceInfoCollector o) {
			super();
			owner = o;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// A null intent is possible when registration finds no sticky broadcast; it is
				// skipped, leaving the owner's defaults.
				if (intent != null
						&& Intent.ACTION_BATTERY_CHANGED.equals(intent
								.getAction())) {
					level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

					status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
							-1);
					plugged = intent.getIntExtra(
							BatteryManager.EXTRA_PLUGGED, 0);

					owner.setBatteryLevel(level);
					owner.setBatteryScale(scale);

					// 充电状态
					if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
						owner.setCharging(1);
					} else {
						owner.setCharging(0);
					}

					// 是否连接了USB
					if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
						owner.setPlugged(1);
					} else {
						owner.setPlugged(0);
					}
				}
			} catch (Exception ignore) {

			}
		}
	};

	/**
	 * registerReceiver returns the last sticky battery broadcast, and feeding it straight into
	 * onReceive fills the battery fields synchronously, before any section builder reads them.
	 */
	private static void registerReceiverSafely(Context context,
			BroadcastReceiver receiver, IntentFilter filter) {
		if (context == null || receiver == null) {
			return;
		}
		try {
			receiver.onReceive(context, context.registerReceiver(receiver, filter));
		} catch (Exception ignore) {
		}
	}

	private static void unregisterReceiverSafely(Context context,
			BroadcastReceiver receiver) {
		if (context == null || receiver == null) {
			return;
		}
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception ignore) {
		}
	}

	/**
	 * The provider answers almost every query with null and gives an empty internal-info list, so
	 * the fingerprint is built from what the client gathers itself.
	 */
	private static com.meituan.android.common.fingerprint.FingerprintManager createFingerprintClient(
			Context context) {
		final List<InternalInfo> list = new ArrayList<InternalInfo>();
		com.meituan.android.common.fingerprint.FingerprintManager client = new com.meituan.android.common.fingerprint.FingerprintManager(
				context,
				new com.meituan.android.common.fingerprint.provider.FingerprintInfoProvider() {

					@Override
					public FingerprintMode getFingerMode() {
						return null;
					}

					@Override
					public String appName() {
						return "mtguardsdk";
					}

					@Override
					public String appVersion() {
						return null;
					}

					@Override
					public String appId() {
						return null;
					}

					@Override
					public String cityId() {
						return null;
					}

					@Override
					public long timeoutInMS() {
						return System.currentTimeMillis();
					}

					@Override
					public String unionId() {
						return null;
					}

					@Override
					public String openId() {
						return null;
					}

					@Override
					public String userId() {
						return null;
					}

					@Override
					public String uuid() {
						return null;
					}

					@Override
					public List<InternalInfo> getInternalInfoList() {
						return list;
					}
				});
		return client;
	}

	/**
	 * Returns a JSON object with sdkVersion, os, sdkType and data keys, where data is the
	 * encrypted fingerprint in Base64; any Throwable yields null.
	 */
	public static String getFingerprintData(Context context) {
		String fingerprintData = null;
		try {
			com.meituan.android.common.fingerprint.FingerprintManager client = createFingerprintClient(context);
			byte[] fingerPrint = client.collectFingerprint();

			Map<String, String> fingerprintMap = new HashMap<String, String>();
			byte[] encryptBytes = com.meituan.android.common.crypto.CryptoUtils.encrypt(
					fingerPrint, "aesKey".getBytes(), "AES");
			String encryptedStringBase64 = Base64.encodeToString(
					encryptBytes, Base64.DEFAULT);
			fingerprintMap.put("sdkVersion",
					DeviceInfoCollector.FINGERPRINT_SDK_VERSION);
			fingerprintMap.put("os", DeviceInfoCollector.OS_NAME);
			fingerprintMap.put("sdkType", "fingerprint");
			fingerprintMap.put("data", encryptedStringBase64);
			return new JSONObject(fingerprintMap).toString();
		} catch (Throwable t) {
		}
		return fingerprintData;
	}

	/**
	 * Entries in extra are added after the built-in flags, so an extra key such as "root" replaces
	 * the detected value. Returns null if detection, encryption or encoding throws.
	 */
	public static String getMtGuardData(Context context, Map<Object, Object> extra) {
		String mtguardData = null;
		try {
			Map<Object, Object> flagMap = new HashMap<Object, Object>();
			Map<String, String> dataMap = new HashMap<String, String>();
			flagMap.put("root", RootDetectionProcessor.getIsRoot());
			flagMap.put("simulator", EmulatorDetectionProcessor.getIsEmulator());
			flagMap.put("runtime", RuntimeDetectProcessor.getIsUnsafe());
			flagMap.put("malwareprocess", RootDetectionProcessor.getHasMalWare());
			flagMap.put("proxy", ProxyState.isProxyEnabled());
			if (extra != null) {
				flagMap.putAll(extra);
			}
			JSONObject jsonObject = new JSONObject(flagMap);
			flagMap.clear();
			byte[] encryptBytes = com.meituan.android.common.crypto.CryptoUtils.encrypt(
					jsonObject.toString().getBytes(), "aesKey".getBytes(), "AES");
			String encryptedStringBase64 = Base64.encodeToString(
					encryptBytes, Base64.DEFAULT);
			dataMap.put("sdkVersion", DeviceInfoCollector.MTGUARD_SDK_VERSION);
			dataMap.put("os", DeviceInfoCollector.OS_NAME);
			dataMap.put("sdkType", "mtguard");
			dataMap.put("data", encryptedStringBase64);
			mtguardData = new JSONObject(dataMap).toString();
		} catch (Throwable t) {

		}
		return mtguardData;
	}

	/**
	 * Returns null when collection or native packing throws. The record is converted with the
	 * platform default charset before packing.
	 */
	public static byte[] getPackedData(Context context) {
		DeviceInfoCollector c = new DeviceInfoCollector();
		byte[] buf = null;
		try {
			String deviceInfo = c.collectDeviceInfo(c, context);
			byte[] data = deviceInfo.getBytes();
			buf = com.meituan.android.common.datacollection.DataCollectionJni
					.packData(context, data, data.length);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * Sections run in a fixed order inside one try, so an exception in one section drops it and
	 * every later one, while earlier sections are kept. The finally block always unregisters the
	 * receiver.
	 */
	private String collectDeviceInfo(DeviceInfoCollector owner, Context context) {
		// 注册电量广播监听
		DeviceInfoCollector.BatteryReceiver batteryReceiver = new BatteryReceiver(
				owner);
		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);

		registerReceiverSafely(context, batteryReceiver,
				batteryFilter);

		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("1.0").append("}}");

		try {
			strBuilder.append(getBuildInfo(context)).append("}}");
			strBuilder.append(getFeatureInfo(context)).append("}}");
			strBuilder.append(getCpuInfo(context)).append("}}");
			strBuilder.append(getPhoneInfo(context)).append("}}");
			strBuilder.append(getStorageAndUuidInfo(context)).append("}}");
			strBuilder.append(getSecurityInfo()).append("}}");
			strBuilder.append(getAppInfo(context)).append("}}");
			strBuilder.append(getNetworkInfo(context)).append("}}");
		} catch (Exception ignore) {
		} finally {
			unregisterReceiverSafely(context, batteryReceiver);
		}

		String result = strBuilder.toString();
		// Replaces a "null" token only when each side is the string edge or one of '|', '}' or
		// '*'. For example "a|null|b" becomes "a|-|b", while "nullable" is left alone because 'a'
		// follows it.
		result = result.replaceAll("(?<![^|}*])" + NULL_STRING + "(?![^|}*])", "-");

		return result;
	}

	/**
	 * Produces 17 pipe-separated fields: 16 build and locale values, then native hardware property
	 * 0 with no trailing separator.
	 */
	private String getBuildInfo(Context context) {
		StringBuilder tmps = new StringBuilder();
		tmps.append(android.os.Build.BOARD).append('|');
		tmps.append(android.os.Build.BRAND).append('|');
		tmps.append(android.os.Build.PRODUCT).append('|');
		tmps.append(android.os.Build.DEVICE).append('|');
		tmps.append(android.os.Build.ID).append('|');
		tmps.append(context.getResources().getConfiguration().locale
				.getLanguage()).append('|');
		tmps.append(context.getResources().getConfiguration().locale
				.getCountry()).append('|');
		tmps.append(android.os.Build.MANUFACTURER).append('|');
		tmps.append(android.os.Build.MODEL).append('|');
		tmps.append(android.os.Build.VERSION.RELEASE).append('|');
		tmps.append(android.os.Build.VERSION.SDK_INT).append('|');
		tmps.append(android.os.Build.TAGS).append('|');
		tmps.append(android.os.Build.FINGERPRINT).append('|');
		tmps.append(android.os.Build.HARDWARE).append('|');
		tmps.append(android.os.Build.HOST).append('|');
		tmps.append(android.os.Build.TYPE).append('|');
		tmps.append(DataCollectionJni.getHWProperty(0));
		return tmps.toString();
	}

	private String getFeatureInfo(Context context) {
		StringBuilder tmps = new StringBuilder();
		// The native value is appended with no separator, so it runs straight into the first
		// feature flag.
		String value = DataCollectionJni.getHWProperty(1);
		tmps.append(value);
		PackageManager packageManager = context.getPackageManager();
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_WIFI))).append('|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))).append(
				'|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))).append(
				'|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))).append(
				'|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY)))
				.append('|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)))
				.append('|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_NFC))).append('|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)))
				.append('|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)))
				.append('|');
		tmps.append(booleanToInt(packageManager
				.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)));
		return tmps.toString();
	}

	/**
	 * CPU lines from /proc/cpuinfo, then the processor count, then the accelerometer and gravity
	 * sensor names and vendors; a sensor that is missing contributes "-|-|".
	 */
	private String getCpuInfo(Context context) {
		StringBuilder tmps = new StringBuilder();
		BufferedReader reader = null;
		try {
			String arch = getCpuArchitecture();
			// cpu slots
			int cpuSlots = 0;
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/cpuinfo")));
			String tmp;
			while ((tmp = reader.readLine()) != null) {
				// The match is case-sensitive, so lowercase "processor" lines are counted while
				// capitalised "Processor" lines fall through to the arm branch.
				if (tmp.startsWith("processor")) {
					cpuSlots++;
				} else {
					if (arch.compareToIgnoreCase("arm") == 0) {
						if (tmp.startsWith("Processor")
								|| tmp.startsWith("Hardware")) {
							// Skips the colon and the one space after it, e.g. "Hardware\t: abc"
							// yields "abc".
							tmps.append(tmp.substring(tmp.lastIndexOf(':') + 2))
									.append('|');
						}
					} else if (arch.compareToIgnoreCase("x86") == 0) {
						// cpuSlots == 1 limits x86 capture to the first processor block, so the
						// model and clock speed are recorded once rather than once per core.
						if ((tmp.startsWith("model name") || tmp
								.startsWith("cpu MHz")) && cpuSlots == 1) {
							tmps.append(
									tmp.substring(tmp.lastIndexOf(':') + 2))
									.append('|');
						}
					}
				}
			}
			tmps.append(cpuSlots).append('|');

			reader.close();

			SensorManager sensorManager = (SensorManager) context
					.getApplicationContext().getSystemService(
							Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				tmps.append(sensor.getName()).append('|')
						.append(sensor.getVendor()).append('|');
			} else {
				tmps.append("-").append('|')
						.append("-").append('|');
			}

			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			if (sensor != null) {
				tmps.append(sensor.getName()).append('|')
						.append(sensor.getVendor());
			} else {
				tmps.append("-").append('|')
						.append("-").append('|');
			}

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignore) {
				}
			}
		}
		return tmps.toString();
	}

	/**
	 * Produces device id, subscriber id, a "-" placeholder, screen size as height*width (e.g.
	 * 1920*1080), internal and external storage totals, MAC address, SIM operator and network
	 * type.
	 */
	@SuppressLint("MissingPermission")
	private String getPhoneInfo(Context context) {
		StringBuilder tmps = new StringBuilder();
		TelephonyManager tm = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WifiManager wifiMgr = (WifiManager) context
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
		
		// Without the permission, literal "null" placeholders keep the field count fixed;
		// collectDeviceInfo later turns them into "-".
		if (PermissionUtils.hasPermission(android.Manifest.permission.READ_PHONE_STATE, context)) {
			tmps.append(tm.getDeviceId()).append('|');
			tmps.append(tm.getSubscriberId()).append('|');
		} else {
			tmps.append(DeviceInfoCollector.NULL_STRING)
					.append('|');
			tmps.append(DeviceInfoCollector.NULL_STRING)
					.append('|');
		}
		tmps.append("-").append('|');
		tmps.append(display.getHeight()).append('*')
				.append(display.getWidth()).append('|');
		tmps.append(getTotalInternalStorage()).append('|');
		tmps.append(getTotalExternalStorage()).append('|');
		if (PermissionUtils.hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE, context)) {
			tmps.append(wifiMgr.getConnectionInfo().getMacAddress()).append(
					'|');
		} else {
			tmps.append(DeviceInfoCollector.NULL_STRING).append('|');
		}
		String simOperator = tm.getSimOperator();
		tmps.append(simOperator == null ? NULL_STRING : simOperator).append(
				'|');
		tmps.append(getNetworkType(context));
		return tmps.toString();
	}

	private String getStorageAndUuidInfo(Context context) {
		StringBuilder tmps = new StringBuilder();
		tmps.append(getDeviceName(context)).append('|');
		// Integer percentage, e.g. level 45 and scale 50 give 45*100/50 = 90. A scale of 0 would
		// throw here and drop this section and all later ones.
		tmps.append(getBatteryLevel() * 100 / getBatteryScale()).append('|');
		tmps.append(1).append('|');
		tmps.append(isCharging()).append('|');
		tmps.append(isPlugged()).append('|');
		tmps.append("-").append('|');
		// A new random UUID is generated each call, so this field differs between collections on
		// the same device.
		tmps.append(UUID.randomUUID().toString());
		return tmps.toString();
	}

	private String getDeviceName(Context context) {
		return "-";
	}

	private String getSecurityInfo() {
		StringBuilder tmps = new StringBuilder();

		tmps.append(RootDetectionProcessor.getIsRoot()).append('|');
		tmps.append(RootDetectionProcessor.getHasMalWare()).append('|');
		tmps.append(EmulatorDetectionProcessor.getIsEmulator()).append('|');
		tmps.append(EmulatorDetectionProcessor.getEmulatorInfo());

		return tmps.toString();
	}

	/**
	 * If the package lookup throws, the output stops after the package name, keeping only the
	 * fields appended so far.
	 */
	private String getAppInfo(Context context) {
		StringBuilder tmps = new StringBuilder();
		PackageManager packageManager = context.getPackageManager();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
				Locale.getDefault());
		try {
			tmps.append("Android").append('|');
			tmps.append(context.getPackageName()).append('|');
			tmps.append(packageManager.getPackageInfo(context.getPackageName(),
					0).versionName).append('|');
			tmps.append(Build.VERSION.SDK).append('|');
			tmps.append("-").append('|');
			// Local time to the millisecond in the default time zone, formatted with the default
			// locale.
			tmps.append(sdf.format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmps.toString();
	}

	@SuppressLint("MissingPermission")
	private String getNetworkInfo(Context context) {
		StringBuilder tmps = new StringBuilder();
		WifiManager wifiMgr = (WifiManager) context
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
		TelephonyManager tm = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);

		// Both values are constant zeros, so every record starts this section with "0.0|0.0|".
		tmps.append(getZeroValueA()).append('|');
		tmps.append(getZeroValueB()).append('|');
		if (PermissionUtils.hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE, context)) {
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			String ssid = wifiInfo.getSSID();
			// The SSID is kept only when the active network type is wifi and the SSID is not
			// empty. Otherwise the four fields become "-", "-", "0", "-", the same as when
			// permission is missing.
			if (getNetworkType(context).equalsIgnoreCase("wifi")
					&& !ssid.isEmpty()) {
				// Drops the first and last characters, which strips the quotes the platform puts
				// around a UTF-8 SSID, e.g. "\"home\"" becomes home.
				tmps.append(ssid.substring(1, ssid.length() - 1)).append('|');
				tmps.append(wifiInfo.getBSSID()).append('|');
				tmps.append("1").append('|');
				tmps.append(wifiInfo.getRssi()).append('|');
			} else {
				tmps.append("-").append('|');
				tmps.append("-").append('|');
				tmps.append("0").append('|');
				tmps.append("-").append('|');
			}
		} else {
			tmps.append("-").append('|');
			tmps.append("-").append('|');
			tmps.append("0").append('|');
			tmps.append("-").append('|');
		}

		if (tm.getNetworkOperator().isEmpty()) {
			tmps.append("-").append('|');
			tmps.append("-").append('|');
		} else {
			// The operator string is split after three characters into country code and network
			// code, e.g. "46000" gives "460" and "00".
			tmps.append(tm.getNetworkOperator().substring(0, 3)).append('|');
			tmps.append(tm.getNetworkOperator().substring(3)).append('|');
		}
		tmps.append("-").append('|');
		return tmps.toString();
	}

	private int getBatteryLevel() {
		return batteryLevel;
	}

	private int getBatteryScale() {
		return batteryScale;
	}

	private int isCharging() {
		return charging;
	}

	private int isPlugged() {
		return plugged;
	}

	private double getZeroValueA() {
		return 0.0;
	}

	private double getZeroValueB() {
		return 0.0;
	}

	private void setBatteryLevel(int level) {
		batteryLevel = level;
	}

	private void setBatteryScale(int scale) {
		batteryScale = scale;
	}

	private void setCharging(int charge) {
		charging = charge;
	}

	private void setPlugged(int plug) {
		plugged = plug;
	}

	/**
	 * The product is computed in long, so totals above 4 GB do not overflow before formatting.
	 */
	private String getTotalInternalStorage() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return formatSize(blockSize * totalBlocks);
	}

	/**
	 * Returns an empty string when external storage is not mounted, leaving an empty field between
	 * separators.
	 */
	private String getTotalExternalStorage() {
		String sdTotalSize = "";
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long totalBlocks = sf.getBlockCount();
			sdTotalSize = formatSize(blockSize * totalBlocks);
		}

		return sdTotalSize;
	}

	/**
	 * Decides by the first matching line, "Processor" for arm or "model name" for x86. If neither
	 * appears or the read fails, the result is "", and getCpuInfo then records only the processor
	 * count.
	 */
	private String getCpuArchitecture() {
		String architecture = "";

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/cpuinfo")));
			String tmp;
			while ((tmp = reader.readLine()) != null) {
				if (tmp.startsWith("Processor")) {
					architecture = "arm";
					break;
				} else if (tmp.startsWith("model name")) {
					architecture = "x86";
					break;
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return architecture;
	}

	/**
	 * Divides by 1024 at most three times with truncation, e.g. 3221225472 becomes 3145728KB, then
	 * 3072MB, then "3GB". Sizes below 1024 get no unit, e.g. "512".
	 */
	private String formatSize(long size) {
		StringBuilder strBuilder = new StringBuilder();
		String unit = "";
		if (size >= 1024) {
			unit = "KB";
			size /= 1024;
			if (size >= 1024) {
				unit = "MB";
				size /= 1024;
				if (size >= 1024) {
					unit = "GB";
					size /= 1024;
				}
			}
		}
		strBuilder.append(size);
		strBuilder.append(unit);
		return strBuilder.toString();
	}

	private int booleanToInt(boolean param) {
		return param ? 1 : 0;
	}

	/**
	 * Returns "null" when permission is missing or there is no active network, "wifi" for Wi-Fi,
	 * "2G", "3G" or "4G" for the listed mobile subtypes, and "" for any other network or subtype.
	 */
	@SuppressLint("MissingPermission")
	private String getNetworkType(Context context) {
		String netWorkType = "null";
		if (!PermissionUtils.hasPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, context)) {
			return netWorkType;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (null == networkInfo) {
			return netWorkType;
		}

		int netType = networkInfo.getType();
		if (netType == ConnectivityManager.TYPE_WIFI) {
			netWorkType = "wifi";
		} else {
			netWorkType = "";
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				int netSubType = networkInfo.getSubtype();

				if (netSubType == TelephonyManager.NETWORK_TYPE_GPRS
						|| netSubType == TelephonyManager.NETWORK_TYPE_EDGE
						|| netSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
					netWorkType = "2G";
				} else if (netSubType == TelephonyManager.NETWORK_TYPE_UMTS
						|| netSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| netSubType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| netSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| netSubType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
					netWorkType = "3G";
				} else if (netSubType == TelephonyManager.NETWORK_TYPE_LTE) {
					netWorkType = "4G";
				}
			}
		}
		return netWorkType;

	}
}
