package com.meituan.android.common.dfingerprint.collection;

import android.content.Context;

import com.meituan.android.common.dfingerprint.DfpParams;
import com.meituan.android.common.dfingerprint.collection.app.AppInfoCollector;
import com.meituan.android.common.dfingerprint.collection.app.BuildInfoCollector;
import com.meituan.android.common.dfingerprint.collection.app.HardwareInfo;
import com.meituan.android.common.dfingerprint.collection.app.NetworkInfoCollector;
import com.meituan.android.common.dfingerprint.collection.app.TelephonyInfo;
import com.meituan.android.common.dfingerprint.collection.device.SensorCollector;
import com.meituan.android.common.dfingerprint.collection.device.StringUtils;
import com.meituan.android.common.emulatordetection.EmulatorDetectionProcessor;
import com.meituan.android.common.rootdetection.RootDetectionProcessor;
import com.meituan.android.common.utils.mtguard.log.Logger;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DfpInfoCollector {

    private final String TAG = "dfp";

    private BuildInfoCollector buildInfo = null;
    private TelephonyInfo telephonyInfo = null;
    private AppInfoCollector appInfo = null;
    private NetworkInfoCollector networkInfo = null;
    private HardwareInfo hardwareInfo = null;

    private Context context = null;
    private DfpParams params = null;

    private static volatile DfpInfoCollector instance = null;

    private DfpInfoCollector(Context context, DfpParams params) {
        if (context == null) {
            Logger.error(TAG, "can not init DfpInfoCollector, context = null");
        } else if (params == null) {
            Logger.error(TAG, "can not init DfpInfoCollector, provider = null");
        } else {
            this.context = context;
            this.params = params;

            telephonyInfo = TelephonyInfo.getInstance(context);
            appInfo = AppInfoCollector.getInstance(context);
            networkInfo = NetworkInfoCollector.getInstance(context);
            hardwareInfo = HardwareInfo.getInstance(context);
            buildInfo = BuildInfoCollector.getInstance(context);
        }
    }

    public static DfpInfoCollector getInstance(Context context, DfpParams params) {
        if (null == instance) {

            synchronized (DfpInfoCollector.class) {
                if (null == instance) {
                    instance = new DfpInfoCollector(context, params);
                }
            }
        }

        return instance;
    }

    private boolean isReady() {
        return telephonyInfo != null
                && appInfo != null
                && networkInfo != null
                && hardwareInfo != null
                && buildInfo != null;
    }

    /**
     * @return 获取机器信息的json字符串
     */
    public String getInfo() {
        if (!isReady()) {
            Logger.error(TAG, "DfpInfoCollector is not ready");
            return "";
        }

        String result = buildInfoJson();

        return result;
    }

    private synchronized String buildInfoJson() {
        String jsResult = null;
        try {
            Map<String, Object> info = new ConcurrentHashMap<String, Object>();

            info.put("platform", "android");
            info.put("board", buildInfo.getBoard());
            info.put("bootloader", buildInfo.getBootloader());
            info.put("brand", buildInfo.getBrand());
            info.put("cpuABI", buildInfo.getCpuAbi());
            info.put("device", buildInfo.getDevice());
            info.put("displayRom", buildInfo.getDisplay());
            info.put("fingerprint", buildInfo.getFingerprint());
            info.put("hardware", buildInfo.getHardware());
            info.put("hostname", buildInfo.getHost());
            info.put("id", buildInfo.getBuildId());
            info.put("model", buildInfo.getModel());
            info.put("manufacturer", buildInfo.getManufacturer());
            info.put("product", buildInfo.getProduct());
            info.put("radio", buildInfo.getRadio());
            info.put("serial", buildInfo.getSerial());
            info.put("tags", buildInfo.getTags());
            info.put("type", buildInfo.getBuildType());
            info.put("user", buildInfo.getUser());
            info.put("version", buildInfo.getReleaseVersion());
            info.put("suc", buildInfo.getUsbConfigCurrent());
            info.put("sus", buildInfo.getUsbState());
            info.put("gvb", buildInfo.getBasebandVersion());
            info.put("gvri", buildInfo.getRilVersion());
            info.put("wi", buildInfo.getWifiInterface());
            info.put("gss", buildInfo.getSimState());
            info.put("gss2", buildInfo.getSimState2());
            info.put("secure", buildInfo.getSecureFlag());
            info.put("debuggable", buildInfo.getDebuggableFlag());
            info.put("psuc", buildInfo.getUsbConfig());
            info.put("IMEI", StringUtils.defaultIfEmpty(telephonyInfo.getImei()));
            info.put("IMSI", StringUtils.defaultIfEmpty(telephonyInfo.getImsi()));
            info.put("networkCountryIso", StringUtils.defaultIfEmpty(telephonyInfo.getNetworkCountryIso()));
            info.put("mno", StringUtils.defaultIfEmpty(telephonyInfo.getMno()));
            info.put("networkType", StringUtils.defaultIfEmpty(telephonyInfo.getNetworkType()));
            info.put("phoneType", StringUtils.defaultIfEmpty(telephonyInfo.getPhoneType()));
            info.put("simCountryIso", StringUtils.defaultIfEmpty(telephonyInfo.getSimCountryIso()));
            info.put("simSerialNumber", StringUtils.defaultIfEmpty(telephonyInfo.getSimSerialNumber()));
            info.put("sim_mobile", StringUtils.defaultIfEmpty(telephonyInfo.getSimMobile()));
            info.put("voiceMailNumber", StringUtils.defaultIfEmpty(telephonyInfo.getVoiceMailNumber()));
            info.put("dataState", StringUtils.defaultIfEmpty(telephonyInfo.getDataState()));
            info.put("dataActivity", StringUtils.defaultIfEmpty(telephonyInfo.getDataActivity()));
            info.put("roam", StringUtils.defaultIfEmpty(telephonyInfo.getRoam()));
            info.put("appVersion", StringUtils.defaultIfEmpty(appInfo.getVersionName()));
            info.put("packageName", StringUtils.defaultIfEmpty(appInfo.getPackageName()));
            info.put("appCache", StringUtils.defaultIfEmpty(appInfo.getStorageSize()));
            info.put("runningList", StringUtils.defaultIfEmpty(appInfo.getRunningProcesses()));
            info.put("sdkVersion", StringUtils.defaultIfEmpty(appInfo.getSdkVersion()));
            info.put("app_dection", StringUtils.defaultIfEmpty(appInfo.getAppHash()));
            info.put("androidAppCnt", StringUtils.intToString(appInfo.getInstalledAppCount()));
            info.put("installtime", StringUtils.defaultIfEmpty(appInfo.getFirstInstallTime()));
            info.put("androidApp10", StringUtils.defaultIfEmpty(appInfo.getUserApps(10)));
            info.put("androidSysApp10", StringUtils.defaultIfEmpty(appInfo.getSystemApps(10)));
            info.put("localizers", StringUtils.defaultIfEmpty(appInfo.getAppListBitmask()));
            SensorCollector sensorCollector = new SensorCollector(context);
            info.put("amname", StringUtils.defaultIfEmpty(sensorCollector.getAmName()));
            info.put("amvendor", StringUtils.defaultIfEmpty(sensorCollector.getAmVendor()));
            info.put("graname", StringUtils.defaultIfEmpty(sensorCollector.getGraName()));
            info.put("gravendor", StringUtils.defaultIfEmpty(sensorCollector.getGraVendor()));
            info.put("lightSensor", StringUtils.defaultIfEmpty(sensorCollector.getLightSensor()));
            info.put("currentWifi", StringUtils.defaultIfEmpty(networkInfo.getWifiInfo()));
            info.put("ip", StringUtils.defaultIfEmpty(networkInfo.getIpAddress()));
            info.put("coordinates", StringUtils.defaultIfEmpty(networkInfo.getCoordinates()));
            info.put("baseStation", StringUtils.defaultIfEmpty(networkInfo.getBaseStation()));
            info.put("language", StringUtils.defaultIfEmpty(networkInfo.getLanguage()));
            info.put("region", StringUtils.defaultIfEmpty(networkInfo.getCountry()));
            info.put("nearbyBaseStation", StringUtils.defaultIfEmpty(networkInfo.getNearbyBaseStation()));
            info.put("isProxy", StringUtils.defaultIfEmpty(networkInfo.getProxyState()));
            info.put("isVPN", StringUtils.defaultIfEmpty(networkInfo.getVpnState()));
            info.put("timeZone", StringUtils.defaultIfEmpty(networkInfo.getTimeZone()));
            info.put("wifiList", StringUtils.defaultIfEmpty(networkInfo.getWifiScanInfo()));
            info.put("wifiMacAddress", StringUtils.defaultIfEmpty(networkInfo.getMacAddress()));
            info.put("account", StringUtils.defaultIfEmpty(StringUtils.md5Hex(hardwareInfo.getAccount())));
            info.put("availableMemory", StringUtils.defaultIfEmpty(hardwareInfo.getAvailableMemory()));
            info.put("availableSD", StringUtils.defaultIfEmpty(hardwareInfo.getAvailableSd()));
            info.put("availableSystem", StringUtils.defaultIfEmpty(hardwareInfo.getAvailableSystem()));
            info.put("battery", StringUtils.defaultIfEmpty(hardwareInfo.getBattery()));
            info.put("existPipe", StringUtils.defaultIfEmpty(hardwareInfo.getExistPipe()));
            info.put("existQemu", StringUtils.defaultIfEmpty(hardwareInfo.getExistQemu()));
            info.put("cpufreq", StringUtils.defaultIfEmpty(hardwareInfo.getCpuFreq()));
            info.put("timestamp", StringUtils.defaultIfEmpty(hardwareInfo.getTimestamp()));
            info.put("brightness", StringUtils.defaultIfEmpty(hardwareInfo.getBrightness()));
            info.put("prop", StringUtils.defaultIfEmpty(hardwareInfo.getProp()));
            info.put("bluetooth_le", StringUtils.defaultIfEmpty(hardwareInfo.getBluetoothLe()));
            info.put("isSupportBluetooth", StringUtils.defaultIfEmpty(hardwareInfo.getSupportBluetooth()));
            info.put("batterychange", "1");
            info.put("telephony", StringUtils.defaultIfEmpty(hardwareInfo.getTelephony()));
            info.put("usb_access", StringUtils.defaultIfEmpty(hardwareInfo.getUsbAccess()));
            info.put("gps_location", StringUtils.defaultIfEmpty(hardwareInfo.getGpsLocation()));
            info.put("nfc", StringUtils.defaultIfEmpty(hardwareInfo.getNfc()));
            info.put("resolution", StringUtils.defaultIfEmpty(hardwareInfo.getResolution()));
            info.put("rooted", StringUtils.defaultIfEmpty(hardwareInfo.getRooted()));
            info.put("startupTime", StringUtils.defaultIfEmpty(hardwareInfo.getStartupTime()));
            info.put("totalMemory", StringUtils.defaultIfEmpty(hardwareInfo.getTotalMemory()));
            info.put("totalSD", StringUtils.defaultIfEmpty(hardwareInfo.getTotalSd()));
            info.put("totalSystem", StringUtils.defaultIfEmpty(hardwareInfo.getTotalSystem()));
            info.put("sensorList", StringUtils.md5Hex(StringUtils.defaultIfEmpty(hardwareInfo.getSensorList())));
            info.put("userAgent", StringUtils.defaultIfEmpty(hardwareInfo.getUserAgent()));
            info.put("kernel_version", StringUtils.defaultIfEmpty(hardwareInfo.getKernelVersion()));
            info.put("dpi", StringUtils.defaultIfEmpty(hardwareInfo.getDpi()));
            info.put("uevent", StringUtils.defaultIfEmpty(hardwareInfo.getUevent()));
            info.put("systemVolume", StringUtils.defaultIfEmpty(hardwareInfo.getSystemVolume()));
            info.put("cpu_core", StringUtils.defaultIfEmpty(hardwareInfo.getCpuCore()));
            info.put("voltage", StringUtils.defaultIfEmpty(hardwareInfo.getVoltage()));
            info.put("temp", StringUtils.defaultIfEmpty(hardwareInfo.getTemp()));
            info.put("wifi", StringUtils.defaultIfEmpty(hardwareInfo.getWifi()));
            info.put("bluetooth", StringUtils.defaultIfEmpty(hardwareInfo.getBluetooth()));
            info.put("cpuUsage", StringUtils.defaultIfEmpty(hardwareInfo.getCpuUsage()));
            info.put("misc", StringUtils.md5Hex(StringUtils.defaultIfEmpty(hardwareInfo.getMisc())));
            info.put("music_hash", StringUtils.defaultIfEmpty(hardwareInfo.getMusicHash()));
            info.put("photo_hash", StringUtils.defaultIfEmpty(hardwareInfo.getPhotoHash()));
            info.put("siua-timerand", UUID.randomUUID().toString());
            info.put("stgyspitep", StringUtils.booleanToFlag(RootDetectionProcessor.getHasMalWare()));
            info.put("stgysimulatorinfo", EmulatorDetectionProcessor.getEmulatorInfo());
            info.put("dtk_token", StringUtils.defaultIfEmpty(params.getDtkToken()));
            info.put("business", StringUtils.defaultIfEmpty(params.getBusiness()));
            info.put("dpid", StringUtils.defaultIfEmpty(params.getDpid()));
            info.put("magic", StringUtils.defaultIfEmpty(params.getMagic()));
            info.put("ch", StringUtils.defaultIfEmpty(params.getCh()));
            info.put("df_uuid", StringUtils.defaultIfEmpty(params.getDfUuid()));
            info.put("source", StringUtils.defaultIfEmpty(params.getSource()));
            info.put("optional", StringUtils.defaultIfEmpty(params.getOptional()));
            JSONObject jsonObject = new JSONObject(info);
            jsResult = jsonObject.toString();
        } catch (Throwable th) {
            Logger.reportError(th);
        }
        return jsResult;
    }
}
