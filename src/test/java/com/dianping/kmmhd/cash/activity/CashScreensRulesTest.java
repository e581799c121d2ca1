/*
 * Covers edge cases of the cash dialogs: confirming an empty signature pad, opening an unknown
 * order, and a paid order result with nothing to show. Each screen is started with
 * CardOrderSignActivityTest's dialog intent, against merchant data the rule has reset.
 */
package com.dianping.kmmhd.cash.activity;

import static com.dianping.kmmhd.cash.activity.CardOrderSignActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dianping.kmmhd.cash.CashStandIns;
import com.dianping.kmmhd.cash.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashScreensRulesTest {

    @Rule
    public final CashStandIns standIns = new CashStandIns();

    // Confirming with nothing drawn goes to the result page and uploads nothing
    @Test
    public void emptyPadConfirmsWithoutUpload() throws Exception {
        CardOrderSignActivity activity = standIns.start(CardOrderSignActivity.class, dialog("kmmhd://cardordersign", 70001L));
        // No stroke was drawn, so the click finishes the screen with no wait and nothing is sent;
        // the merchant data gets no signTokens entry.
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("kmmhd://cardorderresult", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(standIns.merchant.data().has("signTokens"));
    }

    // An order the server does not know leaves the bill hidden and says so
    @Test
    public void unknownOrderShowsTheFailure() throws Exception {
        // Order 99999 is not in the seeded data; the failure is reported as a toast, so the test
        // waits until one appears.
        final OrderDetailActivity activity = standIns.start(OrderDetailActivity.class, dialog("kmmhd://orderdetail", 99999L));
        CashStandIns.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取订单信息失败", ShadowToast.getTextOfLatestToast());
        // The bill stays INVISIBLE rather than GONE after the failed load.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.detail).getVisibility());
    }

    // A paid order with neither a signature nor a member card shows the empty view
    @Test
    public void resultWithNothingToShowIsEmpty() throws Exception {
        // Order 60002 is paid with neither a signature nor a card, so the card and signature views
        // are GONE and empty becomes VISIBLE.
        final OrderResultActivity activity = standIns.start(OrderResultActivity.class, dialog("kmmhd://orderresult", 60002L));
        CashStandIns.await(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_img).getVisibility());
    }
}
