/*
 * Checks that FingerprintManager.collectFingerprint gathers device and provider values into one
 * UTF-8 JSON object. provider supplies fixed app and user values plus internal infos, each of
 * which becomes a top-level key. Wi-Fi scan results are set on the shadow WifiManager so the
 * network field has known input.
 */
package com.meituan.android.common.fingerprint;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.meituan.android.common.fingerprint.info.FingerprintMode;
import com.meituan.android.common.fingerprint.info.InternalInfo;
import com.meituan.android.common.fingerprint.provider.FingerprintInfoProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerprintManagerTest {

    /**
     * Traced through the assertions: userId appears as "owner", unionId as "link", appName as
     * "appName", and each InternalInfo as its name keyed to its value; getFingerMode and openId
     * return null.
     */
    static FingerprintInfoProvider provider(final List<InternalInfo> internals) {
        return new FingerprintInfoProvider() {
            public FingerprintMode getFingerMode() { return null; }
            public String appName() { return "kmmhd"; }
            public String appVersion() { return "1.3.0"; }
            public String appId() { return "147"; }
            public String cityId() { return "1"; }
            public long timeoutInMS() { return 1000; }
            public String unionId() { return "union-1"; }
            public String openId() { return null; }
            public String userId() { return "user-9"; }
            public String uuid() { return "uuid-3"; }
            public List<InternalInfo> getInternalInfoList() { return internals; }
        };
    }

    /**
     * Sets the ScanResult fields directly, with an SSID derived from the BSSID.
     */
    private static ScanResult scan(String bssid, int level) {
        ScanResult result = new ScanResult();
        result.BSSID = bssid;
        result.SSID = "net-" + bssid;
        result.level = level;
        return result;
    }

    // FP-3
    @Test
    public void collectsEverySupplierWithProviderValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Arrays.asList(scan("aa", -80), scan("bb", -40), scan("cc", -60)));
        FingerprintManager manager = new FingerprintManager(app,
                provider(Collections.singletonList(new InternalInfo("shop", "42"))));

        JSONObject fingerprint = new JSONObject(new String(manager.collectFingerprint(), "UTF-8"));

        assertEquals(1, fingerprint.getInt("account"));
        assertEquals("bb,cc,aa", fingerprint.getString("net"));
        assertEquals("user-9", fingerprint.getString("owner"));
        assertEquals("union-1", fingerprint.getString("link"));
        // The app field joins package name, version name and version code with colons.
        assertEquals("com.dianping.kmmhd:1.3.0:130", fingerprint.getString("app"));
        assertEquals("robolectric", fingerprint.getString("brand"));
        assertEquals("42", fingerprint.getString("shop"));
        assertEquals("kmmhd", fingerprint.getString("appName"));
        assertTrue(fingerprint.getLong("serverTime") > 0);
        // No battery state is sent in this test, so the battery field reads "unknown".
        assertEquals("unknown", fingerprint.getString("battery"));
        assertTrue(fingerprint.length() >= 60);
    }
}
