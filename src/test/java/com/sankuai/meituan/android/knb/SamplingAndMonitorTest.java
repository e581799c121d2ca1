package com.sankuai.meituan.android.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebTestSupport;
import com.dianping.bridge.TestBridge;
import com.dianping.titans.util.JsBridgeStorage;
import com.dianping.titans.util.ZeusGaHelper;
import com.sankuai.meituan.android.knb.sampling.SamplingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.knb.KnbServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SamplingAndMonitorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private KnbServer server;

    @Before
    public void setUp() throws Exception {
        server = new KnbServer();
        WebTestSupport.proxyTo(server.getPort());
    }

    @After
    public void tearDown() {
        WebTestSupport.noProxy();
        server.stop();
    }

    // WEB-21
    @Test
    public void dailySamplingFetchDecidesReportUsersAndServiceWorkers() throws Exception {
        server.setSampling("[42]", true);

        SamplingManager.init(context);
        for (int i = 0; i < 1000 && JsBridgeStorage.getValue(context, "sampling_start_time").isEmpty(); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        assertTrue(SamplingManager.isReportUser(42));
        assertFalse(SamplingManager.isReportUser(7));
        assertEquals("GET http://config.example/knb", server.getRequests().get(0));
        // The service-worker switch takes effect at the next init, which does not fetch again.
        SamplingManager.init(context);
        assertTrue(SamplingManager.isServiceWorkerEnabled());
        assertEquals(1, server.getRequests().size());
    }

    @Test
    public void knbStatsGoToTheMonitorWithTheHostsUnionId() throws Exception {
        JsBridgeStorage.saveValue(context, "sampling_start_time", String.valueOf(System.currentTimeMillis()));
        Knb.HostConfig hostConfig = (Knb.HostConfig) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Knb.HostConfig.class}, (proxy, method, args) -> "getUnionId".equals(method.getName()) ? "union-7" : "");
        Knb.init(context, TestBridge.supporting(), "", 0, hostConfig);

        ZeusGaHelper.reportStats(System.currentTimeMillis(), "http://127.0.0.1/page.html", 0, 1, 200, 35, 10, 5);

        String log = ShadowLog.getLogsForTag("monitor").get(ShadowLog.getLogsForTag("monitor").size() - 1).msg;
        assertTrue(log, log.contains("union union-7") && log.contains("http://127.0.0.1/page.html"));
    }
}
