/*
 * Drives the order-signing page from start to result under Robolectric. The test signs in, starts
 * the activity with a dialog intent for order 60001, and waits for the bill to load. It then draws
 * a signature with the helper shared from the card-order test and confirms. Finally it takes the
 * intent the finishing activity started and uses it to open the result page, where the signature
 * must show. The rule and the static signIn both come from CashStandIns, and signIn is called
 * before the activity is started.
 */
package com.dianping.kmmhd.cash.activity;

import static com.dianping.kmmhd.cash.activity.CardOrderSignActivityTest.dialog;
import static com.dianping.kmmhd.cash.activity.CardOrderSignActivityTest.sign;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmmhd.cash.CashStandIns;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.order.view.SignView;
import com.dianping.kmmhd.cash.order.view.UserCard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderSignActivityTest {

    @Rule
    public final CashStandIns standIns = new CashStandIns();

    // CASH-7: the bill is shown, the drawn signature is uploaded and confirmed, and the order's result then shows it
    @Test
    public void signedOrderShowsItsSignatureOnTheResult() throws Exception {
        CashStandIns.signIn();
        final OrderSignActivity activity = standIns.start(OrderSignActivity.class, dialog("kmmhd://ordersign", 60001L));
        final View detail = activity.findViewById(R.id.detail);
        // The bill's detail view stays hidden until the order has loaded, so its visibility is
        // awaited before the order number is read.
        CashStandIns.await(() -> detail.getVisibility() == View.VISIBLE);
        assertEquals("SO60001", ((TextView) activity.findViewById(R.id.no)).getText().toString());

        sign((SignView) activity.findViewById(R.id.sign_view));
        activity.findViewById(R.id.confirm).performClick();
        // The confirm finishes the activity later than the click, so isFinishing is awaited before
        // the started intent is read.
        CashStandIns.await(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("kmmhd://orderresult", result.getDataString());

        // The intent captured from the sign page is used as it stands to start the result
        // activity.
        final OrderResultActivity page = standIns.start(OrderResultActivity.class, result);
        final UserCard card = page.findViewById(R.id.card);
        // The user card fills in once its data arrives, so a first child view marks the load as
        // done before the signature views are checked.
        CashStandIns.await(() -> card.getChildCount() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.sign_img).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.sign_label).getVisibility());
    }
}
