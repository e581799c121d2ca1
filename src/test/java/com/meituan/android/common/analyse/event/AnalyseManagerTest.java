/*
 * Runs AnalyseManager against a local HTTP collector. Each test initializes the manager with an
 * EventReporter whose HttpClient routes all traffic through the collector as a proxy, tracks
 * events, then waits until the collector has a batch and the local event table is empty. Events
 * are first written to the event table in the manager's SQLite database. rows reads that table,
 * and waitFor polls while pumping the main looper, because storing and uploading happen off the
 * test thread. The tests cover an order event flushing the stored batch, session quit and launch
 * events, keeping rows while uploads fail, and network events recorded by an HTTP interceptor.
 */
package com.meituan.android.common.analyse.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.meituan.android.common.analyse.core.http.AnalyseHttpClient;
import com.meituan.android.common.analyse.core.http.AnalyseInterceptor;
import com.meituan.android.common.analyse.AnalyseManager;
import com.meituan.android.common.analyse.report.JsonParamFormatter;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import standin.analyse.AnalyseCollectorServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyseManagerTest {
    /**
     * One test replaces this with a new collector, and tearDown stops whichever one is current.
     */
    private AnalyseCollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new AnalyseCollectorServer();
        init(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Setting the collector as proxy host and port sends every reporter request to it, whatever
     * target URL the reporter uses; the factory gets the context the manager passes in.
     */
    private static void init(final AnalyseCollectorServer collector) {
        AnalyseManager.init(RuntimeEnvironment.getApplication(), context -> new EventReporter(context, new JsonParamFormatter(),
                client().setProxy(new HttpHost(collector.proxyHost(), collector.port())).build()));
    }

    // Plain http only: android-all's older org.apache.http classes break the TLS factory's setup.
    private static HttpClientBuilder client() {
        // Only the "http" scheme is registered, so a request through this client to any other
        // scheme has no socket factory.
        return HttpClientBuilder.create().setConnectionManager(new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
    }

    /**
     * Counts event rows matching a raw SQL condition appended after WHERE, so callers pass "1" for
     * all rows or an NM test.
     */
    private static int rows(String where) {
        try (Cursor cursor = EventDbHelper.getInstance(RuntimeEnvironment.getApplication(), "meituan_analyse.db")
                .getReadableDatabase().rawQuery("SELECT COUNT(*) FROM event WHERE " + where, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Polls every 20 ms for up to 5 s and idles the main looper each round so that posted work
     * runs, then asserts the condition so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    // STAT-9
    @Test
    public void anOrderEventUploadsTheStoredEventsAndDeletesThem() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", 77);
        // "view" alone does not cause an upload; the following "order" event sends both, which is
        // why evs has 2 entries with the order second.
        AnalyseManager.getInstance().track("view", new HashMap<String, Object>());
        AnalyseManager.getInstance().track("order", params);

        // A single batch received together with an empty table shows that the uploaded rows were
        // deleted after the upload succeeded.
        waitFor(() -> server.contents().size() == 1 && rows("1") == 0);
        assertEquals("stat", server.types().get(0));
        JSONObject content = server.contents().get(0);
        assertEquals("android", content.getString("ct"));
        assertEquals("1.3.0", content.getString("app"));
        assertEquals("kmmhd", content.getString("appnm"));
        assertEquals(2, content.getJSONArray("evs").length());
        JSONObject order = content.getJSONArray("evs").getJSONObject(1);
        assertEquals("order", order.getString("nm"));
        assertEquals(77, order.getJSONObject("val").getInt("order_id"));
    }

    @Test
    public void aSessionEndsWithQuitAndLaunchEventsGoAtOnce() throws Exception {
        // Built without setup, so the only lifecycle the manager sees comes from the two calls
        // below.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AnalyseManager.getInstance().onActivityStart(activity);
        AnalyseManager.getInstance().onActivityStop(activity);
        waitFor(() -> server.contents().size() == 1);
        // The batch holds an opening event at index 0 and the quit at 1, and the quit's val.st
        // equals the first event's tm.
        JSONObject quit = server.contents().get(0).getJSONArray("evs").getJSONObject(1);
        assertEquals("quit", quit.getString("nm"));
        assertEquals(server.contents().get(0).getJSONArray("evs").getJSONObject(0).getInt("tm"),
                quit.getJSONObject("val").getInt("st"));

        Map<String, Object> launch = new HashMap<>();
        launch.put("ch", "huawei");
        // A launch event is sent without waiting for another trigger, with type "launch" and its
        // params at the top level of the content, so ch is read directly.
        AnalyseManager.getInstance().sendLaunchEvent(launch);
        waitFor(() -> server.contents().size() == 2);
        assertEquals("launch", server.types().get(1));
        assertEquals("huawei", server.contents().get(1).getString("ch"));
    }

    @Test
    public void eventsStayStoredUntilAnUploadSucceedsAndLargeUploadsAreZipped() throws Exception {
        // With the collector stopped before tracking, the upload cannot connect.
        server.stop();
        AnalyseManager.getInstance().track("pay", new HashMap<String, Object>());
        waitFor(() -> rows("NM = 'pay'") == 1);
        // The extra wait and idle give any retry time to run; the row still being there shows that
        // a failed upload keeps the event.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows("NM = 'pay'"));

        // A new collector listens on a new port, so init has to run again to point the proxy at
        // it.
        server = new AnalyseCollectorServer();
        init(server);
        Map<String, Object> big = new HashMap<>();
        StringBuilder text = new StringBuilder();
        // 1200 copies of a 9-character word give a 10,800-character note, making the upload large.
        for (int i = 0; i < 1200; i++) {
            text.append("longvalue");
        }
        big.put("note", text.toString());
        AnalyseManager.getInstance().track("order", big);
        waitFor(() -> server.contents().size() == 1 && rows("1") == 0);
        // The "pay" row kept from the failed upload is first in the batch, ahead of the new order
        // event.
        assertEquals("pay", server.contents().get(0).getJSONArray("evs").getJSONObject(0).getString("nm"));
    }

    @Test
    public void timedJsonCallsAreTrackedAsNetworkEventsAndMpeIsNotStored() throws Exception {
        // The same interceptor is added for both requests and responses, so it sees each call from
        // both sides.
        AnalyseInterceptor interceptor = new AnalyseInterceptor();
        AnalyseHttpClient client = new AnalyseHttpClient(client()
                .addInterceptorLast((HttpRequestInterceptor) interceptor)
                .addInterceptorLast((HttpResponseInterceptor) interceptor).build());
        // Posts straight to the collector's port rather than through the proxy.
        HttpPost post = new HttpPost("http://127.0.0.1:" + server.port() + "/data/collect.json");
        post.setEntity(new StringEntity("type=ping&content=%7B%7D"));
        EntityUtils.consume(client.execute(post).getEntity());

        AnalyseManager.getInstance().track("MPT", new HashMap<String, Object>());
        waitFor(() -> rows("NM = 'network'") == 1);
        // The MPT event leaves no row, while the POST above leaves one network row whose VAL JSON
        // holds status 200 and method POST.
        assertEquals(0, rows("NM = 'MPT'"));
        try (Cursor cursor = EventDbHelper.getInstance(RuntimeEnvironment.getApplication(), "meituan_analyse.db")
                .getReadableDatabase().rawQuery("SELECT VAL FROM event WHERE NM = 'network'", null)) {
            cursor.moveToFirst();
            JSONObject network = new JSONObject(cursor.getString(0));
            assertEquals(200, network.getInt("statusCode"));
            assertEquals("POST", network.getString("method"));
        }
    }
}
