/*
 * Checks that creating the confirm page registers it with Statistics. Verification is started from
 * the host as in the other Yoda tests, but the activity is only built, not set up, so its page key
 * can be read first. Start and end tracking for that key are switched off. After setup the page
 * must be the current page, with both kinds of tracking enabled again.
 */
package com.meituan.android.yoda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;
import com.meituan.android.yoda.YodaTestBase;
import com.meituan.android.yoda.YodaVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends YodaTestBase {

    // YODA-16
    @Test
    public void theConfirmPageIsRegisteredAndTrackedInStatistics() {
        server.setRiskLevel("4");
        YodaVerifier.create(host, callback).startVerify("s1");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<YodaConfirmActivity> controller =
                Robolectric.buildActivity(YodaConfirmActivity.class, shadowOf(host).getNextStartedActivity());
        // The key comes from the built but not yet created activity, so tracking can be turned off
        // before onCreate runs.
        String pageKey = Clock.getPageKey(controller.get());
        Statistics.disablePageStartTracking(pageKey);
        Statistics.disablePageEndTracking(pageKey);

        controller.setup();
        assertEquals(pageKey, Statistics.getCurrentPageName());
        assertTrue(Statistics.isPageStartEnabled(pageKey));
        assertTrue(Statistics.isPageEndEnabled(pageKey));
    }
}
