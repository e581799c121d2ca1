/*
 * Checks the automatic page-view and page-disappear events the tracker writes as an activity moves
 * through its lifecycle. Each test resets Statistics, points uploads at a local StatisticsServer,
 * and registers its tracker on the application. tearDown removes the tracker again so trackers do
 * not pile up across tests. Activities are opened with a VIEW intent whose URI query and dealid
 * extra feed the events' val_lab. Page settings are applied by page key before the lifecycle runs.
 */
package com.meituan.android.common.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.common.statistics.utils.Clock;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.statistics.StatisticsServer;

// A plain application: the app's own start registers its page tracker too.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {
    private StatisticsServer server;
    /**
     * JUnit creates one instance per test method, so each test gets its own tracker.
     */
    private ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();

    @Before
    public void setUp() throws Exception {
        server = new StatisticsServer();
        Statistics.init(RuntimeEnvironment.getApplication(), null, null);
        Statistics.reset();
        Statistics.setMockUri(Uri.parse(server.uri()));
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker);
        server.stop();
    }

    private static ActivityController<Activity> open(String uri) {
        // Every opened activity carries dealid 9 as an int extra, which the page view reports as
        // deal_id.
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra("dealid", 9));
    }

    // STAT-2
    @Test
    public void resumeWritesPageViewAndPauseWritesDisappearThenFlushes() throws Exception {
        ActivityController<Activity> controller = open("kmm://cash?shop_id=5&from=home");
        // The key is read from the activity before create, so the channel and cid are already set
        // when the first resume writes its page view.
        String pageKey = Clock.getPageKey(controller.get());
        Statistics.setPageChannel(pageKey, "cbg");
        Statistics.setPageCid(pageKey, "c_7c7wmu2x");
        controller.create().start().resume().pause();

        // Waits for at least two events, the PV from resume and the PD from pause; there is no
        // explicit flush, so pause is expected to upload them.
        assertTrue(server.awaitEvents(2, 20, TimeUnit.SECONDS));
        List<JSONObject> views = StatisticsTest.eventsWith(server, "nm", "PV");
        JSONObject lab = views.get(views.size() - 1).getJSONObject("val_lab");
        assertEquals("cbg", views.get(views.size() - 1).getString("category"));
        assertEquals("c_7c7wmu2x", views.get(views.size() - 1).getString("val_cid"));
        // shop_id=5 from the URI shows up as poi_id rather than under its own name, from passes
        // through unchanged, and the full URI is kept in custom.mt_aurl.
        assertEquals("5", lab.getString("poi_id"));
        assertEquals("9", lab.getString("deal_id"));
        assertEquals("home", lab.getString("from"));
        assertFalse(lab.has("shop_id"));
        assertEquals("kmm://cash?shop_id=5&from=home", lab.getJSONObject("custom").getString("mt_aurl"));

        List<JSONObject> disappears = StatisticsTest.eventsWith(server, "nm", "PD");
        JSONObject disappear = disappears.get(disappears.size() - 1).getJSONObject("val_lab");
        assertTrue(disappear.getLong("duration") >= 0);
        assertEquals("5", disappear.getString("poi_id"));
    }

    @Test
    public void disabledPagesWriteNoAutomaticEvents() throws Exception {
        ActivityController<Activity> controller = open("kmm://order?orderid=3");
        String pageKey = Clock.getPageKey(controller.get());
        // Auto page view is switched off just before resume, and auto disappear just before pause,
        // each right before the step it controls.
        Statistics.disableAutoPageView(pageKey);
        controller.create().start().resume();
        Statistics.disableAutoPageDisappear(pageKey);
        controller.pause();
        Statistics.getDefaultChannel().writeModelClick(pageKey, "b_marker", null, "c_marker");
        Statistics.flush();
        assertTrue(server.awaitEvents(1, 20, TimeUnit.SECONDS));
        // The marker click is flushed explicitly; getting exactly one event shows that neither a
        // PV nor a PD was written.
        assertEquals(1, server.events().size());
    }
}
