/*
 * Checks the three outputs of DeviceInfoCollector. getFingerprintData and getMtGuardData return
 * JSON envelopes with SDK fields and a Base64, AES-encrypted "data" field that decryptData opens.
 * getPackedData returns the native packer's bytes; here the packer is shadowed to return its
 * input, so the test can search the plain text. Without the native library it returns null and
 * still unregisters the battery receiver it used.
 */
package com.meituan.android.common.datacollection;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Base64;

import com.meituan.android.common.crypto.CryptoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {

    /** The native packer of libmtguard, which the JVM cannot load: it hands the data back as is. */
    @Implements(DataCollectionJni.class)
    public static class ShadowDataCollectionJni {
        @Implementation
        protected static byte[] packData(Object context, byte[] data, int count) {
            // Returning the input unchanged makes getPackedData's result the collector's raw text.
            return data;
        }

        @Implementation
        protected static String getHWProperty(int type) {
            // Every hardware property then reads "-" in the packed text.
            return "-";
        }
    }

    /**
     * Base64-decodes the data field, decrypts it with AES using the same key bytes the collector
     * encrypts with, and parses the UTF-8 result as JSON; with a different key the decrypt fails.
     */
    private static JSONObject decryptData(JSONObject pack) throws Exception {
        byte[] plain = CryptoUtils.decrypt(Base64.decode(pack.getString("data"), Base64.DEFAULT), "aesKey".getBytes(), "AES");
        return new JSONObject(new String(plain, "UTF-8"));
    }

    // FP-2
    @Test
    public void fingerprintAndMtGuardPacksCarryEncryptedData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject fingerprint = new JSONObject(DeviceInfoCollector.getFingerprintData(app));
        assertEquals("2.5.5", fingerprint.getString("sdkVersion"));
        assertEquals("Android", fingerprint.getString("os"));
        assertEquals("fingerprint", fingerprint.getString("sdkType"));
        JSONObject collected = decryptData(fingerprint);
        assertEquals("mtguardsdk", collected.getString("appName"));
        // Under Robolectric the device model reads "robolectric".
        assertEquals("robolectric", collected.getString("model"));

        // Entries of the extra map end up inside the encrypted payload, where scene is read back
        // after decrypting.
        Map<Object, Object> extra = new HashMap<>();
        extra.put("scene", "login");
        JSONObject mtguard = new JSONObject(DeviceInfoCollector.getMtGuardData(app, extra));
        assertEquals("v3.2.3", mtguard.getString("sdkVersion"));
        assertEquals("mtguard", mtguard.getString("sdkType"));
        JSONObject flags = decryptData(mtguard);
        // None of the root, emulator or proxy flags is set in the Robolectric environment.
        assertFalse(flags.getBoolean("root"));
        assertFalse(flags.getBoolean("simulator"));
        assertFalse(flags.getBoolean("proxy"));
        assertEquals("login", flags.getString("scene"));
    }

    @Test
    @Config(instrumentedPackages = "com.meituan.android.common.datacollection", shadows = ShadowDataCollectionJni.class)
    public void packedDataCountsAcChargingAsCharging() {
        Application app = RuntimeEnvironment.getApplication();
        // The sticky battery intent is delivered to the receiver the collector registers, giving a
        // level of 80 on a scale of 100, charging on AC power.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        String packed = new String(DeviceInfoCollector.getPackedData(app));
        // level in percent, 1, charging, plugged into USB
        assertTrue(packed, packed.contains("}}-|80|1|1|0|-|"));
    }

    @Test
    public void packedDataWithoutNativeLibraryIsNullAndReleasesBatteryReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // Compares the receiver count before and after the call; equal counts show that the
        // receiver was released even though the result is null.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        assertNull(DeviceInfoCollector.getPackedData(app));
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }
}
