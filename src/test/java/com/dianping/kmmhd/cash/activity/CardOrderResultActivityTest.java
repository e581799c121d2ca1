/*
 * Opens the card recharge result screen through OrderResultLauncher from a NovaActivity. The
 * intent it fires goes to CashStandIns.start, which checks that the manifest resolves it to
 * CardOrderResultActivity. The screen loads order 70001 from the merchant data the rule reset. The
 * test waits for the total before checking the payment and card rows.
 */
package com.dianping.kmmhd.cash.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.cash.CashStandIns;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.navigation.OrderResultLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardOrderResultActivityTest {

    /**
     * Before each test the rule resets the merchant data to its seeded state.
     */
    @Rule
    public final CashStandIns standIns = new CashStandIns();

    // CASH-10: the recharge result shows the card bought and each payment of its linked order
    @Test
    public void resultShowsTheCardAndItsPayments() throws Exception {
        NovaActivity from = Robolectric.buildActivity(NovaActivity.class).setup().get();
        OrderResultLauncher.launchCardOrderResult(from, 70001L);
        Intent intent = shadowOf(from).getNextStartedActivity();
        CardOrderResultActivity activity = standIns.start(CardOrderResultActivity.class, intent);
        final TextView total = activity.findViewById(R.id.total_price);
        // The total is filled only after the server's answer is handled on the main looper; await
        // idles that looper until the text appears.
        CashStandIns.await(() -> total.getText().length() > 0);
        assertEquals("¥500", total.getText().toString());
        ViewGroup pay = activity.findViewById(R.id.pay);
        // The payment checked is the one in the pay container's second child.
        assertEquals("微信", ((TextView) pay.getChildAt(1).findViewById(R.id.title)).getText().toString());
        ViewGroup card = activity.findViewById(R.id.user_card);
        // The card type label is the second child of the first row in user_card.
        assertEquals("储值卡", ((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(1)).getText().toString());
    }
}
