/*
 * Tests the OneID manager against a local test server. A first request returns the kept id, empty
 * at first, and starts a fetch. A later request returns the fetched id without a second server
 * call. An update uploads app, id and device info. When the preferences lose the local id, it is
 * restored from its external copy. Waits poll for up to 20 seconds, idling the main looper.
 */
package com.meituan.android.common.unionid.oneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.cache.OneIdPrefs;
import com.meituan.android.common.unionid.oneid.device.AppUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.unionid.UnionIdServer;

@RunWith(RobolectricTestRunner.class)
public class OneIdManagerTest {
    private UnionIdServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new UnionIdServer();
        OneIdScheduler.setServerUrl(server.url("/unionid/"));
        context = RuntimeEnvironment.getApplication();
        // An empty OneID and a last time of -1 reset whatever earlier tests stored, so each test
        // begins from the same state.
        OneIdPrefs.getInstance(context).setOneId("");
        OneIdPrefs.getInstance(context).setLastTime(-1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String await(AtomicReference<String> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return value.get();
    }

    // STAT-5
    @Test
    public void aRequestAnswersTheKeptIdAndFetchesTheFirstOne() throws Exception {
        OneIdManager manager = OneIdManager.getInstance(context);
        manager.start();
        final AtomicReference<String> received = new AtomicReference<>();
        manager.addCallback(received::set);
        // The call answers at once with the kept id, which setUp emptied, while the fetch goes on
        // in the background.
        assertEquals("", manager.sendRequestWithExtra("android", "kmmhd", "1.3.0", "uuid-1", "extra"));

        String oneId = await(received);
        JSONObject request = server.requests().get(0);
        assertEquals("uuid-1", request.getString("uuid"));
        // The request carries the local id that AppUtil creates or reuses for this context.
        assertEquals(AppUtil.getOrCreateId(context), request.getString("localId"));
        // With an id now kept, the same request answers it directly, and the server still saw only
        // one request.
        assertEquals(oneId, manager.sendRequest("android", "kmmhd", "1.3.0", "uuid-1"));
        assertEquals(1, server.requests().size());
    }

    // STAT-6
    @Test
    public void anUpdateUploadsTheDeviceInfo() throws Exception {
        OneIdManager manager = OneIdManager.getInstance(context);
        manager.start();
        final AtomicReference<String> received = new AtomicReference<>();
        manager.requestUpdate(received::set);

        String oneId = await(received);
        // the device upload; a OneID fetch still under way from an earlier start may come before it
        JSONObject device = null;
        // The last request that has appInfo is taken as the device upload.
        for (JSONObject request : server.requests()) {
            if (request.has("appInfo")) {
                device = request;
            }
        }
        assertEquals("kmmhd", device.getJSONObject("appInfo").getString("appName"));
        assertEquals("1.6.3.1", device.getJSONObject("appInfo").getString("sdkVersion"));
        String localId = device.getJSONObject("idInfo").getString("localId");
        // The uploaded local id is 50 characters long and matches the copy kept in preferences.
        assertEquals(50, localId.length());
        assertEquals(localId, OneIdPrefs.getInstance(context).getLocalId());
        assertTrue(device.getJSONObject("deviceInfo").has("keyDeviceInfo"));
        // The id passed to the update callback is also the one stored in preferences.
        assertEquals(oneId, OneIdPrefs.getInstance(context).getOneId());
    }

    @Test
    public void theLocalIdComesBackFromItsExternalCopy() {
        String localId = AppUtil.getOrCreateId(context);
        // Emptying the preference copy makes getOrCreateId fall back to the external copy, and the
        // test checks that it writes that value back.
        OneIdPrefs.getInstance(context).setLocalId("");
        assertEquals(localId, AppUtil.getOrCreateId(context));
        assertEquals(localId, OneIdPrefs.getInstance(context).getLocalId());
    }
}
