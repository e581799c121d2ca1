/*
 * Opens the order result screen through OrderResultLauncher for order 60001. It checks that the
 * member card paid with is shown, and that the signature and empty views stay hidden. launched
 * returns the intent the launcher fires, and CashStandIns.start checks that the manifest maps it
 * to OrderResultActivity.
 */
package com.dianping.kmmhd.cash.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.cash.CashStandIns;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.navigation.OrderResultLauncher;
import com.dianping.kmmhd.cash.order.view.UserCard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderResultActivityTest {

    @Rule
    public final CashStandIns standIns = new CashStandIns();

    /**
     * Builds a fresh NovaActivity just to call the launcher from, then takes the started intent
     * from it.
     */
    private Intent launched(long orderId) {
        NovaActivity from = Robolectric.buildActivity(NovaActivity.class).setup().get();
        OrderResultLauncher.launchOrderResult(from, orderId);
        return shadowOf(from).getNextStartedActivity();
    }

    // CASH-9: the order result shows the member card the order was paid with
    @Test
    public void resultShowsThePayingCard() throws Exception {
        OrderResultActivity activity = standIns.start(OrderResultActivity.class, launched(60001L));
        final UserCard card = activity.findViewById(R.id.card);
        // The card's rows are added only after the order loads, so the test waits for the first
        // child.
        CashStandIns.await(() -> card.getChildCount() > 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // The card name is the first child of the card's first row.
        assertEquals("500元储值卡", ((TextView) ((android.view.ViewGroup) card.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
