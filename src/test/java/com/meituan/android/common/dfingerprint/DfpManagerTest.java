/*
 * Tests DfpManager and its helpers against a local server. setUp grants permissions, starts
 * MtGuardServer and switches the static MtGuardConfig into test mode with host and proxy port
 * aimed at the server; tearDown stops the server and clears test mode so the static setting does
 * not leak into other tests. The tests cover a full request through the callback and encrypted
 * storage, DfpResponseHandler on a gateway error code and a non-200 status, and LocalDfpStore
 * expiry.
 */
package com.meituan.android.common.dfingerprint;

import android.Manifest;
import android.app.Application;

import com.meituan.android.common.dfingerprint.collection.DfpInfoCollector;
import com.meituan.android.common.dfingerprint.store.LocalDfpStore;
import com.meituan.android.common.utils.mtguard.MtGuardConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.mtguard.MtGuardServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DfpManagerTest {
    private MtGuardServer server;
    private Application app;

    /**
     * Fixed parameters; dpid is checked again in the collected device info.
     */
    static final DfpParams PARAMS = new DfpParams() {
        public String getDtkToken() { return "token-1"; }
        public String getBusiness() { return "kmmhd"; }
        public String getDpid() { return "dpid-42"; }
        public String getMagic() { return "m"; }
        public String getCh() { return "ch"; }
        public String getDfUuid() { return "uuid-7"; }
        public String getSource() { return "test"; }
        public String getOptional() { return ""; }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted so that the collectors can read phone, Wi-Fi, network and location state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        server = MtGuardServer.start();
        MtGuardConfig.testMode = true;
        MtGuardConfig.HostConfig.testHost = "127.0.0.1";
        MtGuardConfig.HostConfig.proxyPort = server.port();
    }

    @After
    public void tearDown() {
        server.stop();
        MtGuardConfig.testMode = false;
    }

    // FP-1
    @Test
    public void requestDfpSignsDeviceInfoAndStoresItEncrypted() throws Exception {
        // result[0] holds the dfp on success and result[1] the error; the latch lets the test wait
        // up to 20 s for a callback on another thread.
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        DfpManager.getInstance(app, PARAMS).requestDfp(new DfpCallback() {
            public void onSuccess(String dfp, long exp, String message) {
                result[0] = dfp;
                done.countDown();
            }

            public void onError(int errorCode, String message) {
                result[1] = errorCode + " " + message;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNull(result[1]);
        assertEquals(64, result[0].length());
        String stored = app.getSharedPreferences("mtguard", 0).getString("localDfp", null);
        // The raw preference value differs from the dfp, which shows it is stored encoded;
        // LocalDfpStore.getDfp turns it back into the dfp.
        assertNotEquals(result[0], stored);
        assertEquals(result[0], new LocalDfpStore(app).getDfp());
        // A dfp just saved with the server's expiry does not need an update yet.
        assertFalse(new LocalDfpStore(app).needsUpdate());

        JSONObject info = new JSONObject(DfpInfoCollector.getInstance(app, PARAMS).getInfo());
        // The collected info must have at least 95 keys, including the dpid from PARAMS.
        assertTrue(info.length() >= 95);
        assertEquals("dpid-42", info.getString("dpid"));
        assertEquals("android", info.getString("platform"));
    }

    @Test
    public void gatewayErrorCodeGoesToCallbackAndStoresNothing() throws Exception {
        final String[] error = new String[1];
        DfpResponseHandler handler = new DfpResponseHandler(app, new DfpCallback() {
            public void onSuccess(String dfp, long exp, String message) {
                error[0] = "success";
            }

            public void onError(int errorCode, String message) {
                error[0] = errorCode + ":" + message;
            }
        });
        // A nonzero code in the body makes onResponse return false and pass code and message to
        // onError, giving "1001:bad".
        assertFalse(handler.onResponse(response("{\"code\":1001,\"message\":\"bad\"}"), 200));
        assertEquals("1001:bad", error[0]);
        error[0] = null;
        // A success body with HTTP status 403 also returns false, but calls neither callback
        // method and stores nothing, so the store still needs an update.
        assertFalse(handler.onResponse(response("{\"code\":0,\"data\":{\"dfp\":\"x\",\"exp\":5}}"), 403));
        assertNull(error[0]);
        assertTrue(new LocalDfpStore(app).needsUpdate());
    }

    @Test
    public void expiredDfpNeedsUpdate() {
        LocalDfpStore store = new LocalDfpStore(app);
        // A dfp whose expiry is 1 ms in the past is still saved and readable but needs an update;
        // an empty dfp is refused even with a future expiry.
        assertTrue(store.saveDfp("abc", System.currentTimeMillis() - 1));
        assertEquals("abc", store.getDfp());
        assertTrue(store.needsUpdate());
        assertFalse(store.saveDfp("", System.currentTimeMillis() + 1000));
    }

    /**
     * Builds an OkHttp response with a JSON body; onResponse receives the HTTP status as a
     * separate argument, which is what the 403 case varies.
     */
    private static Response response(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }
}
