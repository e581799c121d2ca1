/*
 * Tests the daily sampling fetch that Knb.init and SamplingManager.init run against the KNB server
 * of TestKmmApplication, which stores report users and the service-worker switch in
 * JsBridgeStorage. It also tests the stats that ZeusGaHelper writes to the monitor log with the
 * host's union id. tearDown restores the server's sampling answer, the stored values and the fetch
 * time, then re-inits SamplingManager so later tests start from the same state.
 */
package com.sankuai.meituan.android.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dianping.app.CoreTestApplication;
import com.dianping.bridge.TestBridge;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.titans.util.JsBridgeStorage;
import com.dianping.titans.util.ZeusGaHelper;
import com.sankuai.meituan.android.knb.sampling.SamplingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SamplingAndMonitorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // the stand-in's and the manager's defaults again, for the tests after this one
        TestKmmApplication.knb().setSampling("[]", false);
        JsBridgeStorage.saveValue(context, "key_report_users", "[]");
        JsBridgeStorage.saveValue(context, "key_service_worker_switcher", "false");
        // A current time means the fetch has just run, so the init below does not fetch.
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
        SamplingManager.init(context);
    }

    // WEB-21: the start's Knb.init fetches the day's sampling config from the run's KNB stand-in
    @Test
    public void dailySamplingFetchDecidesReportUsersAndServiceWorkers() throws Exception {
        // The first fetch comes from Knb.init at application start, while the server still answers
        // an empty list and false.
        awaitFetch();
        assertEquals("[]", JsBridgeStorage.getValue(context, "key_report_users"));
        assertEquals("false", JsBridgeStorage.getValue(context, "key_service_worker_switcher"));

        // a day later the next init fetches again
        TestKmmApplication.knb().setSampling("[42]", true);
        // "1" is a fetch time far in the past, so the next init treats the day as over and fetches
        // again; awaitFetch then waits for a real millisecond time to replace it.
        JsBridgeStorage.saveValue(context, "sampling_start_time", "1");
        SamplingManager.init(context);
        awaitFetch();

        // The fetched list [42] makes user 42 a report user and leaves user 7 out.
        assertTrue(SamplingManager.isReportUser(42));
        assertFalse(SamplingManager.isReportUser(7));
        assertTrue(TestKmmApplication.knb().getRequests().contains("GET /knb"));
        // The service-worker switch takes effect at the next init, which does not fetch again.
        SamplingManager.init(context);
        assertTrue(SamplingManager.isServiceWorkerEnabled());
    }

    @Test
    @Config(application = CoreTestApplication.class)
    public void knbStatsGoToTheMonitorWithTheHostsUnionId() throws Exception {
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
        // Proxy HostConfig: getUnionId returns union-7, and every other method returns an empty
        // string.
        Knb.HostConfig hostConfig = (Knb.HostConfig) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Knb.HostConfig.class}, (proxy, method, args) -> "getUnionId".equals(method.getName()) ? "union-7" : "");
        Knb.init(context, TestBridge.supporting(), "", 0, hostConfig);

        // Reports stats for one page URL; the resulting monitor log entry must name both that URL
        // and the union id.
        ZeusGaHelper.reportStats(System.currentTimeMillis(), "http://127.0.0.1/page.html", 0, 1, 200, 35, 10, 5);

        // Takes the newest entry under the monitor tag, the one this report wrote.
        String log = ShadowLog.getLogsForTag("monitor").get(ShadowLog.getLogsForTag("monitor").size() - 1).msg;
        assertTrue(log, log.contains("union union-7") && log.contains("http://127.0.0.1/page.html"));
    }

    /**
     * Waits up to 20 s for the sampling fetch to store its time.
     */
    private void awaitFetch() throws InterruptedException {
        // \d{5,} matches only a number of five or more digits, so the "1" set above does not end
        // the wait while a millisecond time does; each round also idles the main looper.
        for (int i = 0; i < 1000 && !JsBridgeStorage.getValue(context, "sampling_start_time").matches("\\d{5,}"); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
