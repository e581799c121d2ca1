/*
 * Checks the two static launchers in OrderResultLauncher by calling them from a plain NovaActivity
 * and reading the started intents back through Robolectric's shadow. Both launchers put the order
 * id in the long extra "orderid". Only the card result is checked for the dialog extras, type 1
 * and has_corners true.
 */
package com.dianping.kmmhd.cash.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.app.NovaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class OrderResultLauncherTest {

    // CASH-12: the result pages are opened by their kmmhd URL as a dialog with the order id
    @Test
    public void resultPagesOpenByUrl() {
        NovaActivity activity = Robolectric.buildActivity(NovaActivity.class).setup().get();
        OrderResultLauncher.launchOrderResult(activity, 60001L);
        OrderResultLauncher.launchCardOrderResult(activity, 70001L);
        // The intents are read in reverse launch order, so the card result, started second, comes
        // out first.
        Intent card = shadowOf(activity).getNextStartedActivity();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals("kmmhd://orderresult", order.getDataString());
        assertEquals(60001L, order.getLongExtra("orderid", 0));
        assertEquals("kmmhd://cardorderresult", card.getDataString());
        assertEquals(70001L, card.getLongExtra("orderid", 0));
        assertEquals(1, card.getIntExtra("type", 0));
        assertTrue(card.getBooleanExtra("has_corners", false));
    }
}
