/*
 * Reads device build details, either from the android.os.Build constants or from system properties
 * fetched by reflection on android.os.SystemProperties, and returns each as a string. Most Build
 * values pass through util.stripQueryChars. The release version instead has '=' and '&' removed
 * directly. One lazily created instance is shared, and its context is used only by getSerial to
 * check READ_PHONE_STATE. The Collector overrides forward to the matching getters: tags, release
 * version, the os.version system property, and the first ABI.
 */
package com.meituan.android.common.dfingerprint.collection.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.meituan.android.common.dfingerprint.collection.device.util;
import com.meituan.android.common.fingerprint.collector.Collector;
import com.meituan.android.common.utils.mtguard.PermissionUtils;

import java.lang.reflect.Method;

public class BuildInfoCollector implements Collector {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile BuildInfoCollector instance = null;

    /**
     * Stays null if the first getInstance call passed null.
     */
    private Context context;

    private BuildInfoCollector(Context context) {
        if(context != null) {
            this.context = context;
        }
    }

    /**
     * Only the first call's context is kept, and the context passed on any later call is ignored.
     */
    public static BuildInfoCollector getInstance(Context context) {
        if(instance == null) {
            synchronized (BuildInfoCollector.class) {
                if(instance == null) {
                    instance = new BuildInfoCollector(context);
                }
            }
        }
        return instance;
    }

    /**
     * SystemProperties.get is static, so the receiver given to invoke is ignored. Any reflection
     * failure yields "unknown", and an unset property, which comes back as "", is also mapped to
     * "unknown".
     */
    private String getSystemProperty(String name){
        String prop = "unknown";
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            prop = (String) method.invoke(spClz, name);
        } catch (Throwable ignored) {
            return prop;
        }
        if(prop.equals("")) {
            prop = "unknown";
        }
        return prop;
    }

    public String getSecureFlag() {
        return getSystemProperty("ro.secure");
    }

    public String getDebuggableFlag() {
        return getSystemProperty("ro.debuggable");
    }

    public String getUsbConfig() {
        return getSystemProperty("persist.sys.usb.config");
    }

    public String getUsbConfigCurrent() {
        return getSystemProperty("sys.usb.config");
    }

    public String getUsbState() {
        return getSystemProperty("sys.usb.state");
    }

    public String getWifiInterface() {
        return getSystemProperty("wifi.interface");
    }

    public String getSimState() {
        return getSystemProperty("gsm.sim.state");
    }

    public String getSimState2() {
        return getSystemProperty("gsm.sim.state.2");
    }

    public String getBasebandVersion() {
        return getSystemProperty("gsm.version.baseband");
    }

    public String getRilVersion() {
        return getSystemProperty("gsm.version.ril-impl");
    }

    public String getBootloader() {
        return util.stripQueryChars(android.os.Build.BOOTLOADER );
    }

    public String getDevice() {
        return android.os.Build.DEVICE;
    }

    public String getModel() {
        return util.stripQueryChars(android.os.Build.MODEL);
    }

    public String getRadio() {
        return util.stripQueryChars(android.os.Build.RADIO);
    }

    public String getReleaseVersion() {
        return android.os.Build.VERSION.RELEASE.replace("=", "")
            .replace("&", "");
    }

    public String getBoard() {
        return util.stripQueryChars(android.os.Build.BOARD);
    }

    public String getBrand() {
        return util.stripQueryChars(android.os.Build.BRAND);
    }

    /**
     * Joins the supported ABIs with commas, then drops the trailing comma. For example,
     * {"arm64-v8a","armeabi-v7a"} becomes "arm64-v8a,armeabi-v7a,", which is trimmed to
     * "arm64-v8a,armeabi-v7a". An empty ABI array gives "".
     */
    public String getCpuAbi() {
        String cpuAbi;

        StringBuilder cpuAbiBuilder = new StringBuilder();

        // SUPPORTED_ABIS exists only from API 21. Older releases expose just CPU_ABI and CPU_ABI2,
        // and both are appended even when CPU_ABI2 is empty.
        if (Build.VERSION.SDK_INT >= 21) {
            for (String tmpCpuAbi : Build.SUPPORTED_ABIS) {
                cpuAbiBuilder.append(tmpCpuAbi).append(",");
            }
        } else {
            String cpuAbi1;
            String cpuAbi2;
            cpuAbi1 = android.os.Build.CPU_ABI;
            cpuAbi2 = android.os.Build.CPU_ABI2;
            cpuAbiBuilder.append(cpuAbi1).append(",");
            cpuAbiBuilder.append(cpuAbi2).append(",");
        }

        cpuAbi = cpuAbiBuilder.toString();

        // Removes only the final comma. With CPU_ABI2 empty, "x86,," becomes "x86,".
        if(cpuAbi.endsWith(",")) {
            int lastIndex = cpuAbi.lastIndexOf(",");
            cpuAbi = cpuAbi.substring(0, lastIndex);
        }

        cpuAbi = util.stripQueryChars(cpuAbi);

        return cpuAbi;
    }

    public String getDisplay() {
        return util.stripQueryChars(android.os.Build.DISPLAY);
    }

    public String getFingerprint() {
        return util.stripQueryChars(android.os.Build.FINGERPRINT);
    }

    public String getHardware() {
        return util.stripQueryChars(android.os.Build.HARDWARE);
    }

    public String getHost() {
        return util.stripQueryChars(android.os.Build.HOST);
    }

    public String getBuildId() {
        return util.stripQueryChars(android.os.Build.ID);
    }

    public String getManufacturer() {
        return util.stripQueryChars(android.os.Build.MANUFACTURER);
    }

    public String getProduct() {
        return util.stripQueryChars(android.os.Build.PRODUCT);
    }


    @SuppressLint("MissingPermission")
    public String getSerial() {
        // Stays "unknown" on API 26 and above when READ_PHONE_STATE is not granted.
        String serial = "unknown";
        // Below Android O the static Build.SERIAL field is read without any permission check. From
        // O on, Build.getSerial() is used and needs the phone-state permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            serial = android.os.Build.SERIAL;
            serial = util.stripQueryChars(serial);
        } else if (PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, context)) {
            try {
                serial = util.stripQueryChars(android.os.Build.getSerial());
            } catch (SecurityException ignored) {
                serial = "unknown";
            }
        }
        return serial;
    }

    public String getTags() {
        return util.stripQueryChars(android.os.Build.TAGS);
    }

    public String getBuildType() {
        return util.stripQueryChars(android.os.Build.TYPE);
    }

    public String getUser() {
        return util.stripQueryChars(android.os.Build.USER);
    }

    @Override
    public String getTag() {
        return getTags();
    }

    @Override
    public String getVersion() {
        return getReleaseVersion();
    }

    @Override
    public String getKernel() {
        return util.stripQueryChars(System.getProperty("os.version"));
    }

    /**
     * The first ABI the CPU runs.
     */
    @Override
    public String getProcessor() {
        // Before API 21 this uses CPU_ABI. Otherwise it uses the first entry of SUPPORTED_ABIS, or
        // null when that array is empty.
        return util.stripQueryChars(Build.VERSION.SDK_INT < 21 ? android.os.Build.CPU_ABI
            : (Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null));
    }
}
