/*
 * Checks that the tracker's events reach a local StatisticsServer through the statistics SDK. The
 * cases cover a typed custom event with its info and section index, a click from a bound view,
 * page start and end from resume and pause, and refusal of an unknown event type. setUp
 * re-initialises and resets the SDK and points it at a fresh server URI before each test. Each
 * test then waits up to 20 seconds for the server to receive the expected count before looking
 * events up.
 */
package com.dianping.diting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.flush.StatisticsFlusher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class DTTrackerTest {
    private StatisticsServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatisticsServer();
        Statistics.init(RuntimeEnvironment.getApplication(), null, null);
        Statistics.reset();
        Statistics.setMockUri(Uri.parse(server.uri()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first received event whose nm and event_type, joined by a slash, equal the name:
     * nm MGE with event_type custom matches "MGE/custom". optString gives "" for a missing key,
     * and a miss fails with every event received.
     */
    private JSONObject event(String name) throws Exception {
        for (JSONObject event : server.events()) {
            if (name.equals(event.optString("nm") + "/" + event.optString("event_type"))) {
                return event;
            }
        }
        throw new AssertionError("no " + name + " in " + server.events());
    }

    // DP-22
    @Test
    public void sendEventWritesTheTypedEventOnThePageChannel() throws Exception {
        DTEventInfo info = new DTEventInfo();
        info.setInfo(DTInfoKeys.POI_ID, "7");
        info.setCustomInfo("shop", "a");
        info.setPageName("cbg");
        DTTracker.sendEvent("price-page", "b_update", info, 3, DTTracker.TYPE_CUSTOM);
        // The flush is requested explicitly so the event is sent before the wait below.
        StatisticsFlusher.flush(RuntimeEnvironment.getApplication());

        assertTrue(server.awaitEvents(1, 20, TimeUnit.SECONDS));
        JSONObject event = event("MGE/custom");
        assertEquals("cbg", event.getString("category"));
        assertEquals("b_update", event.getString("val_bid"));
        JSONObject lab = event.getJSONObject("val_lab");
        assertEquals("7", lab.getString("poi_id"));
        // The section index passed as the int 3 is expected to arrive as the string "3" inside
        // val_lab.
        assertEquals("3", lab.getString("section_index"));
        assertEquals("a", lab.getJSONObject("custom").getString("shop"));
    }

    @Test
    public void aViewBoundForClicksReportsItsTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View button = new View(activity);
        button.setOnClickListener(v -> { });
        DTTracker.bindView(button, "b_pay", null, DTTracker.TYPE_CLICK);
        button.performClick();
        StatisticsFlusher.flush(RuntimeEnvironment.getApplication());

        assertTrue(server.awaitEvents(1, 20, TimeUnit.SECONDS));
        event("MC/click");
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownEventTypeIsRefused() {
        // 9 is outside the types the tracker accepts, so sendEvent is expected to throw
        // IllegalArgumentException.
        DTTracker.sendEvent("price-page", "b_update", null, 9);
    }

    @Test
    public void resumeAndPauseWritePageStartAndEndWithItsDuration() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DTTracker.onResume(activity);
        DTTracker.onPause(activity);

        // No flush is requested here, so the SDK must send both the start and end events by itself
        // within 20 seconds.
        assertTrue(server.awaitEvents(2, 20, TimeUnit.SECONDS));
        // The plain Activity is built with no intent data, so the scheme recorded with its start
        // event is expected to be empty.
        assertEquals("", event("MPT/start").getJSONObject("val_lab").getJSONObject("custom").getString("scheme"));
        assertTrue(event("MPT/end").getJSONObject("val_lab").has("duration"));
    }
}
