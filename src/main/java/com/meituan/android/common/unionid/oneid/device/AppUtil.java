/*
 * Collects device, app and network values as strings, and keeps a locally stored id in step across
 * two stores. getOrCreateId reads OneIdPrefs first and falls back to IdCache. It generates a new
 * id only when both are empty, then writes it to whichever store lacked it. Most getters wrap
 * platform calls in catch-all blocks and return "", "unknown" or a zero-filled default on failure,
 * so callers get a value instead of an exception. getDeviceIdentifier and generateDeviceId share
 * the simulated device id kept in OneIdPrefs.
 */
package com.meituan.android.common.unionid.oneid.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dianping.codelog.CodeLog;
import com.meituan.android.common.unionid.oneid.cache.IdCache;
import com.meituan.android.common.unionid.oneid.cache.OneIdPrefs;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONObject;

public class AppUtil {
    private final static String TAG = "AppUtil";


    /**
     * Synchronized on the class, so two concurrent first calls cannot each generate and store a
     * different id.
     */
    public static synchronized String getOrCreateId(Context context) {
        String idService = "";
        String idCached = "";
        try {
            // The prefs value wins when present and is copied into IdCache, so the cache ends up
            // holding the same id.
            idService = OneIdPrefs.getInstance(context).getLocalId();

            if (!TextUtils.isEmpty(idService)) {
                IdCache.saveId(idService);
                // Newlines and surrounding spaces are stripped only from the returned value; the
                // stored copies keep them.
                idCached = idService.replaceAll("\n", "").trim();
            } else {
                idCached = IdCache.readId();
                if (!TextUtils.isEmpty(idCached)) {
                    // Only the cache had an id, so the prefs are restored from it before
                    // returning.
                    OneIdPrefs.getInstance(context).setLocalId(idCached);
                    idCached = idCached.replaceAll("\n", "").trim();
                } else {
                    if (TextUtils.isEmpty(idCached)) {
                        // Neither store has an id: a fresh one is written to both, so later calls
                        // take the first branch.
                        idCached = UnionIdGenerator.generateId();
                        OneIdPrefs.getInstance(context).setLocalId(idCached);
                        IdCache.saveId(idCached);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure returns "" rather than a partial id, even though one store may already
            // have been written.
            idCached = "";
        }
        return idCached;
    }

    public static String getEmptyIdOne(Context context) {
        return "";
    }

    public static String getEmptyWifiAddress(Context context) {
        return "";
    }

    /**
     * The app's identity for OneID's event reports: package, app name, version and sdk version.
     */
    public static JSONObject readConfig(Context context) {
        // A put that throws leaves only the fields added before it. A null app name or version
        // drops that key, because JSONObject.put with a null value removes the mapping.
        JSONObject config = new JSONObject();
        try {
            config.put("packageName", getPackageName(context));
            config.put("appName", getAppNameFromMetaData(context));
            config.put("appVersion", getVersionNameFromPackage(context));
            config.put("sdkVersion", getSdkVersion(context));
        } catch (Exception ignored) {
        }
        return config;
    }

    public static String getAppName(Context context) {
        return getAppNameFromMetaData(context);
    }


    public static String getAppVersion(Context context) {
        return getVersionNameFromPackage(context);
    }

    public static String getSdkVersion(Context context) {
        // Fixed value reported as sdkVersion by readConfig.
        return "1.6.3.1";
    }

    public static String getDeviceIdentifier(Context context) {
        // Reuses the stored simulated id and generates one only on first use. An empty result is
        // not saved, so generation is retried on the next call.
        String uuid = OneIdPrefs.getInstance(context).getSimulatedDeviceId();
        if (TextUtils.isEmpty(uuid)) {
            uuid = generateDeviceId(context);
        }
        if (!TextUtils.isEmpty(uuid)) {
            OneIdPrefs.getInstance(context).setSimulatedDeviceId(uuid);
        }
        return uuid;
    }

    // Returns the IMEI, or else the first 15 hex chars of an MD5 over build and device values.
    public static String generateDeviceId(Context context) {
        try {
            String imei = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // If this call throws, the outer catch returns "" and no hash is built.
                imei = tm.getDeviceId();
            }
            if (!TextUtils.isEmpty(imei)) {
                return imei.trim();
            }
            StringBuilder builder = new StringBuilder();
            // Fixed two-char prefix, then one digit per Build field (its length mod 10), giving 15
            // chars in all. For example, a BRAND of length 6 appends '6'. A null field throws and
            // leads to "".
            builder.append("35");
            builder.append(Build.BOARD.length() % 10);
            builder.append(Build.BRAND.length() % 10);
            builder.append(Build.CPU_ABI.length() % 10);
            builder.append(Build.DEVICE.length() % 10);
            builder.append(Build.DISPLAY.length() % 10);
            builder.append(Build.HOST.length() % 10);
            builder.append(Build.ID.length() % 10);
            builder.append(Build.MANUFACTURER.length() % 10);
            builder.append(Build.MODEL.length() % 10);
            builder.append(Build.PRODUCT.length() % 10);
            builder.append(Build.TAGS.length() % 10);
            builder.append(Build.TYPE.length() % 10);
            builder.append(Build.USER.length() % 10);
            String serial = Settings.Secure.getString(context.getContentResolver(), "android_id");
            String sceneName = null;

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String wifiMac = null;
            if (wifi != null) {
                try {
                    wifiMac = wifi.getConnectionInfo().getMacAddress();
                } catch (Throwable ignored) {
                }
            }
            // imei is null or empty here, and sceneName is always null, so string concatenation
            // adds the text "null" for each of them. serial and wifiMac do the same when null.
            String readySendMsg = imei + builder.toString() + serial + wifiMac + sceneName;

            MessageDigest digest = null;

            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (Throwable ignored) {
            }
            byte[] md5Digest = null;
            if (digest != null) {
                digest.update(readySendMsg.getBytes(), 0, readySendMsg.length());
                md5Digest = digest.digest();
            }
            if (null != md5Digest) {
                StringBuilder m = new StringBuilder();
                // Each byte becomes two hex digits, zero-padded. For example, -1 & 0xFF gives 255,
                // which becomes "ff", and 10 becomes "0a"; both are uppercased below.
                for (int i = 0; i < md5Digest.length; i++) {
                    int intDigest = md5Digest[i];
                    intDigest = intDigest & 0xFF;
                    if (intDigest <= 15) {
                        m.append("0");
                    }
                    m.append(Integer.toHexString(intDigest));
                }
                String temp = m.toString().toUpperCase();
                // An MD5 digest is 16 bytes, which is 32 hex chars, so the cut to 15 always
                // applies here.
                if (temp != null && temp.length() > 15) {
                    temp = temp.substring(0, 15);
                }
                return temp.trim();
            }
        } catch (Throwable ignored) {
        }
        // Reached when MD5 is unavailable or any step above throws.
        return "";
    }

    public static String getEmptyIdTwo(Context context) {
        return "";
    }

    public static String getEmptyIdThree(Context context) {
        return "";
    }
    public static String getEmptyCachedId(Context context) {
        return "";
    }

    public static String getOsName(Context context) {
        return "android";
    }


    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE == null ? "unknown" : Build.VERSION.RELEASE;
    }

    public static String getBuildDisplay(Context context) {
        return Build.DISPLAY == null ? "unknown" : Build.DISPLAY;
    }

    public static String getScreenInches(Context context) {
        // This default string is returned unchanged if any step fails.
        String inch = "unkonwn";
        try {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Pixel size over dpi gives inches per side, and the diagonal comes from Pythagoras.
            // For example, 1080/400 = 2.7 and 1920/400 = 4.8; sqrt(7.29 + 23.04) ≈ 5.51, which is
            // truncated to "5".
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt((x + y));
            inch = String.valueOf((int) screenInches);
            Log.d(TAG, "getClientType: inch" + screenInches);
        } catch (Throwable ignored) {
        }
        return inch;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL == null ? "unknown" : Build.MODEL;
    }

    public static String getDeviceBrand(Context context) {
        return Build.BRAND == null ? "unknown" : Build.BRAND;
    }

    public static String getAndroidId(Context context) {
        String androidID = "";
        if (context == null) {
            return androidID;
        }
        try {
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Values that ValueChecker.isValid rejects are returned as "".
            if (!ValueChecker.isValid(androidID)) {
                androidID = "";
            }
        } catch (Throwable e) {
            androidID = "";
        }

        return androidID;
    }

    public static String getImei1(Context context) {
        // API 26+ reads slot 0 by IMEI, API 23–25 by device id for slot 0, and older versions read
        // the single device id. The zero default survives only if a call throws. A missing
        // permission gives "" from TelephonyUtil.
        String imei1 = "000000000000000";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei1 = TelephonyUtil.getImei(context, 0);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imei1 = TelephonyUtil.getDeviceIdForSlot(context, 0);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                imei1 = TelephonyUtil.getDeviceId(context);
            }
        } catch (Throwable ignored) {
        }

        return imei1;
    }

    public static String getImei2(Context context) {
        // Same version switch using slot 1. Below API 23 there is no slot argument, so this
        // returns the same value as getImei1.
        String imei2 = "000000000000000";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei2 = TelephonyUtil.getImei(context, 1);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imei2 = TelephonyUtil.getDeviceIdForSlot(context, 1);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                imei2 = TelephonyUtil.getDeviceId(context);
            }
        } catch (Throwable ignored) {
        }

        return imei2;
    }

    public static String getMeid(Context context) {
        String meid = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ this reads the MEID of slot 0. On API 23–25 it reads the device id of
                // slot index 2, and below that the single device id.
                meid = TelephonyUtil.getMeid(context, 0);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                meid = TelephonyUtil.getDeviceIdForSlot(context, 2);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                meid = TelephonyUtil.getDeviceId(context);
            }
        } catch (Throwable ignored) {
        }

        return meid;
    }
    public static String getSubscriberId(Context context) {
        if (context == null) {
            return "";
        }
        String subscriberId = "";
        try {
            TelephonyManager sm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The subscriber id is read only when a SIM operator code is present. A null manager
            // throws here, and the catch leaves "".
            subscriberId  =  TextUtils.isEmpty(sm.getSimOperator()) ? "" :sm.getSubscriberId();

        } catch (Throwable ignored) {
        }

        return  subscriberId;
    }
    public static String getSimSerialNumber2(Context context) {
        if (context == null) {
            return "";
        }
        String sim2 = "";
        try {
            TelephonyManager sm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
              sim2 = sm.getSimSerialNumber();

              // A null serial is normalised to "", so callers never get null.
              if(sim2 == null || TextUtils.isEmpty(sim2)){
                  sim2 = "";
              }

        } catch (Throwable ignored) {
        }

        return sim2;
    }
    public static String getCarrierName(Context context) {
        String carrier = "unknown";
        if (context == null) {
            return carrier;
        }
        try {
            TelephonyManager sm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (sm == null || TextUtils.isEmpty(sm.getSimOperator())) {
                carrier = "unknown";
            } else {
                String operator = sm.getSimOperator();
                // getSimOperator returns the MCC+MNC code. Listed codes map to one of three
                // carrier names, and any other non-empty code stays "unknown".
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                    carrier = "中国移动";
                }
                if (operator.equals("46001") || operator.equals("46006")) {
                    carrier = "中国联通";
                }
                if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                    carrier = "中国电信";
                }
            }
        } catch (Throwable ignored) {
        }

        return carrier;
    }

    public static String getEmptyIdFour(Context context) {
        return "";
    }

    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        return serial == null ? "unknown" : serial;
    }

    public static String getBluetoothAddress(Context context) {
        String deviceName = "";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // "" when there is no adapter or it reports a null address.
            if (adapter != null) {
                String address = adapter.getAddress();
                if (address != null) {
                    deviceName = address;
                }
            }
        } catch (Throwable ignored) {
        }
        return deviceName;
    }

    public static String getProviderIdentifier(Context context) {
        return MacAddressUtil.getMacAddress(context);
    }

    // True when the current date is on a later calendar day than the given time.
    public static boolean isExpired(long serverExpiredTime) {
        long nowTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        Date serverTime = new Date(serverExpiredTime);
        Date nowDate = new Date(nowTime);

        cal.setTime(serverTime);
        // Year and month come from the Date getters and the day from Calendar; both use the
        // default time zone. The checks go year, then month, then day of year. For example, a
        // server time on 31 Jan with now on 1 Feb of the same year gives true through the month
        // branch. A later hour on the same day gives false, and so does a later year on the server
        // side.
        int serverYear = serverTime.getYear();
        int serverMonth = serverTime.getMonth();
        int serverDayOfYear = cal.get(Calendar.DAY_OF_YEAR);

        cal.setTime(nowDate);
        int nowYear = nowDate.getYear();
        int nowMonth = nowDate.getMonth();
        int nowDayOfYear = cal.get(Calendar.DAY_OF_YEAR);

        if (nowYear > serverYear) {
            return true;
        } else if (nowYear == serverYear && nowMonth > serverMonth) {
            return true;
        } else if (nowYear == serverYear && nowMonth == serverMonth && nowDayOfYear > serverDayOfYear) {
            return true;
        }

        return false;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context == null ? "" : context.getPackageName();
        } catch (Throwable ignored) {
        }
        return packageName;
    }

    public static String getAppNameFromMetaData(Context context) {
        String appName = "";
        try {
            // A missing metaData bundle throws and is caught, leaving "". A missing APP_NAME key
            // returns null, because Bundle.getString yields null.
            appName = context == null ? ""
                    : context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.getString("APP_NAME");
        } catch (Throwable ignored) {
        }
        return appName;
    }

    public static String getVersionNameFromPackage(Context context) {
        String versionName = "";
        try {
            // versionName itself may be null, and is then returned as null.
            versionName = context == null ? ""
                    : context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Throwable ignored) {
        }
        return versionName;
    }

    /**
     * Returns null on a null context, with no connected network, for network types other than
     * mobile or Wi-Fi, or on any failure.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            if (context == null) {
                return null;
            }

            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return null;
            }

            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // On mobile data, returns the first non-loopback IPv4 address in interface
                // enumeration order, which may belong to any interface.
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && (inetAddress instanceof Inet4Address)) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifi = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiinfo = wifi.getConnectionInfo();
                // On Wi-Fi, the address comes from WifiInfo as a packed int and is formatted
                // below.
                return formatIpAddress(wifiinfo.getIpAddress());
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String formatIpAddress(int ipAddress) {
        // The lowest byte is printed first. For example, 0x0100A8C0 gives 192.168.0.1. The last
        // mask removes the sign bits that >> copies in when the top byte is 128 or more.
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "."
                + (ipAddress >> 24 & 0xFF);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return false;
                }
                NetworkInfo networkinfo = cm.getActiveNetworkInfo();
                // The network counts only when it is both available and connected.
                if (networkinfo == null || !networkinfo.isAvailable() || !networkinfo.isConnected()) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static void logInfo(Class clazz, String msg) {
        // Adds a "one_id: " prefix and a local timestamp, and logs the message at warning level
        // through CodeLog.
        CodeLog.logWarning(clazz, "one_id: " + DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + ": " + msg);
    }
}
