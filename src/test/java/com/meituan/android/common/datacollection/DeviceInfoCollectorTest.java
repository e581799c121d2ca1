package com.meituan.android.common.datacollection;

import android.app.Application;
import android.util.Base64;

import com.meituan.android.common.crypto.CryptoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {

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
        assertEquals("robolectric", collected.getString("model"));

        Map<Object, Object> extra = new HashMap<>();
        extra.put("scene", "login");
        JSONObject mtguard = new JSONObject(DeviceInfoCollector.getMtGuardData(app, extra));
        assertEquals("v3.2.3", mtguard.getString("sdkVersion"));
        assertEquals("mtguard", mtguard.getString("sdkType"));
        JSONObject flags = decryptData(mtguard);
        assertFalse(flags.getBoolean("root"));
        assertFalse(flags.getBoolean("simulator"));
        assertFalse(flags.getBoolean("proxy"));
        assertEquals("login", flags.getString("scene"));
    }

    @Test
    public void packedDataWithoutNativeLibraryIsNullAndReleasesBatteryReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        assertNull(DeviceInfoCollector.getPackedData(app));
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }
}
