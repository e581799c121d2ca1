/*
 * Gathers app, identifier, OS, hardware and telephony values from AppUtil into public string
 * fields and serializes them as nested JSON. The private constructor runs loadFields, so an object
 * returned by create() is already filled. loadFields never assigns downloadSource, requiredId,
 * advertisingId or uuid, so they stay null unless a caller sets them. toJson groups the fields
 * under five top-level sections, nests the device section in three sub-objects, and is also what
 * toString returns.
 */
package com.meituan.android.common.unionid.oneid.info;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.device.AppUtil;

import org.json.JSONObject;

public class DeviceInfo {
   /**
    * JSON field names used by toJson; the string value, not the Java constant name, is what
    * appears in the output.
    */
   static final String DPID_KEY = "dpid";
   static final String SERIAL_NUMBER_KEY = "serialNumber";
   static final String BLUETOOTH_MAC_KEY = "bluetoothMac";
   static final String WIFI_MAC_KEY = "wifiMac";
   static final String DEVICE_INFO_KEY = "deviceInfo";
   static final String APP_INFO_KEY = "appInfo";
   static final String ID_INFO_KEY = "idInfo";
   static final String ENVIRONMENT_INFO_KEY = "environmentInfo";
   static final String KEY_DEVICE_INFO_KEY = "keyDeviceInfo";
   static final String SECONDARY_DEVICE_INFO_KEY = "secondaryDeviceInfo";
   static final String BRAND_INFO_KEY = "brandInfo";
   static final String COMMUNICATION_INFO_KEY = "communicationInfo";

   static final String LOCAL_ID_KEY = "localId";
   static final String UNION_ID_KEY = "unionId";

   static final String APP_KEY = "app";
   static final String APP_NAME_KEY = "appName";
   static final String VERSION_KEY = "version";
   static final String SDK_VERSION_KEY = "sdkVersion";
   static final String SIMULATE_ID_KEY = "simulateId";
   static final String UUID_KEY = "uuid";
   static final String LOCAL_UUID_KEY = "localUuid";
   static final String REQUIRED_ID_KEY = "requiredId";
   static final String USER_ID_KEY = "userId";
   static final String DOWNLOAD_SOURCE_KEY = "downloadSource";

   static final String PLATFORM_KEY = "platform";
   static final String OS_VERSION_KEY = "osVersion";
   static final String OS_NAME_KEY = "osName";
   static final String CLIENT_TYPE_KEY = "clientType";

   static final String DEVICE_MODEL_KEY = "deviceModel";
   static final String BRAND_KEY = "brand";

   static final String ANDROID_ID_KEY = "androidId";
   static final String ADVERTISING_ID_KEY = "advertisingId";
   static final String IMEI1_KEY = "imei1";
   static final String IMEI2_KEY = "imei2";
   static final String MEID_KEY = "meid";

   static final String JNTJ_KEY = "jntj";
   static final String JDDJE_KEY = "jddje";
   static final String NOP_KEY = "nop";

   /**
    * Public and mutable, so callers may overwrite any value between creation and toJson; whatever
    * was assigned last is what gets serialized.
    */
   public String appVersion;
   public String appName;
   public String sdkVersionName;
   public String sdkVersion;
   public String userId;
   public String localId;
   public String unionId;
   public String localUuid;
   public String dpid;
   public String requiredId;
   public String downloadSource;

   public String platform;
   public String osVersion;
   public String osName;
   public String clientType;

   public String deviceModel;
   public String brand;

   public String androidId;
   public String advertisingId;
   public String imei1;
   public String imei2;
   public String meid;

   public String serialNumber;
   public String bluetoothMac;
   public String wifiMac;
   public String simulateId;
   public String uuid;

   public String jntj;
   public String jddje;
   public String nop;

   /**
    * Kept so that loadFields can be called again later to re-read every value from AppUtil.
    */
   private Context context;

   private DeviceInfo(Context context) {
      this.context = context;
      loadFields();
   }

   /**
    * Each call builds a fresh instance and queries every AppUtil getter again; nothing is shared
    * between instances.
    */
   public static DeviceInfo create(Context context) {
      return new DeviceInfo(context);
   }

   /**
    * Public and safe to call again: it overwrites every field it assigns but leaves the four
    * fields it never touches with their current values.
    */
   public void loadFields() {
      appVersion = AppUtil.getPackageName(context);
      appName = AppUtil.getAppName(context);
      sdkVersionName = AppUtil.getAppVersion(context);
      sdkVersion = AppUtil.getSdkVersion(context);

      userId = AppUtil.getEmptyCachedId(context);
      localId = AppUtil.getOrCreateId(context);
      unionId = AppUtil.getEmptyIdOne(context);
      localUuid = AppUtil.getEmptyIdTwo(context);
      dpid = AppUtil.getEmptyIdThree(context);
      platform = AppUtil.getOsName(context);
      osName = AppUtil.getBuildDisplay(context);
      osVersion = AppUtil.getOsVersion(context);
      clientType = AppUtil.getScreenInches(context);

      imei1 = AppUtil.getImei1(context);
      imei2 = AppUtil.getImei2(context);
      meid = AppUtil.getMeid(context);
      androidId = AppUtil.getAndroidId(context);
      serialNumber = AppUtil.getSerialNumber(context);
      bluetoothMac = AppUtil.getBluetoothAddress(context);
      wifiMac = AppUtil.getEmptyWifiAddress(context);
      simulateId = AppUtil.getDeviceIdentifier(context);
      brand = AppUtil.getDeviceBrand(context);
      deviceModel = AppUtil.getDeviceModel(context);

      // Each of these three fields has the same name as the JSON key it is written under in the
      // communicationInfo section.
      jntj = AppUtil.getSubscriberId(context);
      jddje = AppUtil.getSimSerialNumber2(context);
      nop = AppUtil.getCarrierName(context);
   }

   /**
    * Creates all nine JSONObjects up front and fills them inside one try block. A failure partway
    * through therefore leaves the earlier puts in place, and the method returns that partial JSON
    * instead of throwing. With org.json, putting a null value leaves the key out, so an unassigned
    * field such as downloadSource produces no downloadSource entry in appInfo at all.
    */
   public String toJson() {
      JSONObject resultJson = new JSONObject();
      JSONObject appInfoJson = new JSONObject();
      JSONObject idInfoJson = new JSONObject();
      JSONObject environmentInfoJson = new JSONObject();
      JSONObject deviceInfoJson = new JSONObject();
      JSONObject keyDeviceInfoJson = new JSONObject();
      JSONObject secondaryDeviceInfoJson = new JSONObject();
      JSONObject brandInfoJson = new JSONObject();
      JSONObject communicationInfoJson = new JSONObject();
      try {
         appInfoJson.put(APP_KEY, appVersion);
         appInfoJson.put(VERSION_KEY, sdkVersionName);
         appInfoJson.put(APP_NAME_KEY, appName);
         appInfoJson.put(SDK_VERSION_KEY, sdkVersion);
         appInfoJson.put(USER_ID_KEY, userId);
         appInfoJson.put(DOWNLOAD_SOURCE_KEY, downloadSource);

         idInfoJson.put(LOCAL_ID_KEY, localId);
         idInfoJson.put(UNION_ID_KEY, unionId);
         idInfoJson.put(LOCAL_UUID_KEY, localUuid);
         idInfoJson.put(DPID_KEY, dpid);
         idInfoJson.put(REQUIRED_ID_KEY, requiredId);

         environmentInfoJson.put(PLATFORM_KEY, platform);
         environmentInfoJson.put(OS_NAME_KEY, osName);
         environmentInfoJson.put(OS_VERSION_KEY, osVersion);
         environmentInfoJson.put(CLIENT_TYPE_KEY, clientType);

         keyDeviceInfoJson.put(IMEI1_KEY, imei1);
         keyDeviceInfoJson.put(IMEI2_KEY, imei2);
         keyDeviceInfoJson.put(MEID_KEY, meid);
         keyDeviceInfoJson.put(ANDROID_ID_KEY, androidId);
         keyDeviceInfoJson.put(ADVERTISING_ID_KEY, advertisingId);

         secondaryDeviceInfoJson.put(SERIAL_NUMBER_KEY, serialNumber);
         secondaryDeviceInfoJson.put(BLUETOOTH_MAC_KEY, bluetoothMac);
         secondaryDeviceInfoJson.put(WIFI_MAC_KEY, wifiMac);
         secondaryDeviceInfoJson.put(SIMULATE_ID_KEY, simulateId);
         secondaryDeviceInfoJson.put(UUID_KEY, uuid);

         brandInfoJson.put(BRAND_KEY, brand);
         brandInfoJson.put(DEVICE_MODEL_KEY, deviceModel);

         communicationInfoJson.put(JNTJ_KEY, jntj);
         communicationInfoJson.put(JDDJE_KEY, jddje);
         communicationInfoJson.put(NOP_KEY, nop);

         // The three device sub-objects sit one level deeper than the other sections, giving
         // {"deviceInfo":{"keyDeviceInfo":{...},"secondaryDeviceInfo":{...},"brandInfo":{...}}}.
         deviceInfoJson.put(KEY_DEVICE_INFO_KEY, keyDeviceInfoJson);
         deviceInfoJson.put(SECONDARY_DEVICE_INFO_KEY, secondaryDeviceInfoJson);
         deviceInfoJson.put(BRAND_INFO_KEY, brandInfoJson);

         // The top-level object ends up with five keys: appInfo, idInfo, environmentInfo,
         // deviceInfo and communicationInfo.
         resultJson.put(APP_INFO_KEY, appInfoJson);
         resultJson.put(ID_INFO_KEY, idInfoJson);
         resultJson.put(ENVIRONMENT_INFO_KEY, environmentInfoJson);
         resultJson.put(DEVICE_INFO_KEY, deviceInfoJson);
         resultJson.put(COMMUNICATION_INFO_KEY, communicationInfoJson);
      } catch (Exception e) {
         // The exception is only printed; callers get whatever had been added before the failure,
         // which at worst serializes as "{}".
         e.printStackTrace();
      }
      return resultJson.toString();
   }

   /**
    * Delegates to toJson, so logging this object or concatenating it into a string produces the
    * full JSON, including every identifier.
    */
   @Override
   public String toString() {
      return toJson();
   }
}
