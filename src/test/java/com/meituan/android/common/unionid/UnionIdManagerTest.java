/*
 * Tests fetching the union id from a local test server, storing it, and sharing it with other apps
 * through a content provider. Each test starts with a fresh server, a core pointed at that server
 * and a cleared store, and the server is stopped afterwards. The fetch completes off the test
 * thread, so the tests poll with short sleeps while idling the main looper, for up to five
 * seconds. The last two tests plug in their own sender, one to show that a failed send does not
 * block later fetches and one to show that Statistics uses the sender it was given.
 */
package com.meituan.android.common.unionid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meituan.android.common.statistics.Statistics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.unionid.UnionIdServer;

@RunWith(RobolectricTestRunner.class)
public class UnionIdManagerTest {
    private UnionIdServer server;

    @Before
    public void setUp() throws Exception {
        server = new UnionIdServer();
        // Set before any manager fetches, so every request in the test reaches this server.
        UnionIdCore.setServerUrl(server.url("/unionid/android/v1"));
        // Clears the stored id so that a value left by an earlier test cannot satisfy the checks.
        UnionIdStore.getInstance(RuntimeEnvironment.getApplication()).clearUnionId();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 20 ms and idles the main looper each time so posted callbacks run. Returns null
     * if nothing arrived within five seconds.
     */
    private static String await(AtomicReference<String> value) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5);
        while (value.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return value.get();
    }

    // STAT-8
    @Test
    public void unionIdIsFetchedStoredAndServedByTheProvider() throws Exception {
        UnionIdManager manager = UnionIdManager.getInstance(RuntimeEnvironment.getApplication());
        manager.requestUnionId();
        final AtomicReference<String> received = new AtomicReference<>();
        // The listener is added after the request starts, and the test relies on it still
        // receiving the fetched id.
        manager.addListener(received::set);

        String unionId = await(received);
        assertEquals(unionId, manager.getLocalUnionId());
        // The server records each request body, and its data field is a JSON string describing the
        // device.
        JSONObject device = new JSONObject(server.requests().get(0).getString("data"));
        assertEquals("Android", device.getString("type"));
        // Only the prefix of the pseudo unique id is checked.
        assertTrue(device.getString("pseudo_uniqueid").startsWith("35"));

        // A query through the provider's query URI returns the stored id in a unionid column.
        Uri query = UnionIdProvider.buildUri("com.dianping.kmmhd", UnionIdProvider.QUERY_CODE);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(query, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(unionId, cursor.getString(cursor.getColumnIndex("unionid")));
        }
        ContentValues values = new ContentValues();
        values.put("unionid", "from-other-app");
        // An update through the save URI changes one row and replaces the locally stored id, so
        // another app can write the id.
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver()
                .update(UnionIdProvider.buildUri("com.dianping.kmmhd", UnionIdProvider.SAVE_CODE), values, null, null));
        assertEquals("from-other-app", manager.getLocalUnionId());
    }

    @Test
    public void aFailedFetchDoesNotStopTheNextOne() throws Exception {
        UnionIdManager manager = UnionIdManager.getInstance(RuntimeEnvironment.getApplication());
        final AtomicInteger sends = new AtomicInteger();
        // This sender throws on its first call and answers on every later one.
        manager.requestUnionId(new UnionIdSender() {
            @Override
            public void send(String url, Map<String, ?> bodyMap, UnionIdCallback callback) {
                if (sends.incrementAndGet() == 1) {
                    throw new IllegalStateException("no network");
                }
                callback.onUnionIdReceived("second-fetch");
            }
        });
        long end = System.currentTimeMillis() + 5000;
        // fetchUnionId is called again and again. The loop ends once a call after the failure
        // stores second-fetch, or after five seconds.
        while (!"second-fetch".equals(manager.getLocalUnionId()) && System.currentTimeMillis() < end) {
            manager.fetchUnionId();
            Thread.sleep(50);
        }
        assertEquals("second-fetch", manager.getLocalUnionId());
    }

    @Test
    public void statisticsTakesTheUnionIdFromTheAppsSender() throws Exception {
        final AtomicReference<Map<String, ?>> sent = new AtomicReference<>();
        Statistics.init(RuntimeEnvironment.getApplication(), null, new UnionIdSender() {
            @Override
            public void send(String url, Map<String, ?> bodyMap, UnionIdCallback callback) {
                sent.set(bodyMap);
                // Answers with the id only when the body has a data entry, so the assert on the id
                // also shows that the body was built.
                callback.onUnionIdReceived(bodyMap.get("data") == null ? "" : "mapi-unionid");
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (!"mapi-unionid".equals(Statistics.getUnionId()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("mapi-unionid", Statistics.getUnionId());
        // The store was cleared in setUp, so the body carries an empty unionid.
        assertEquals("", sent.get().get("unionid"));
    }
}
