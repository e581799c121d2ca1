/*
 * Signs a card order on CardOrderSignActivity and checks what follows. dialog builds the launch
 * intent that the other cash screen tests share, and sign draws one stroke on the SignView. The
 * test waits for the bill and checks it, then confirms. The screen is then expected to finish,
 * open the card result page for the same order, and leave a signature path in the merchant data.
 */
package com.dianping.kmmhd.cash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmmhd.cash.CashStandIns;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.order.view.SignView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardOrderSignActivityTest {

    @Rule
    public final CashStandIns standIns = new CashStandIns();

    /**
     * Carries the order id, type 1 and notitlebar 1 as extras; the URL's scheme and host choose
     * the screen through the manifest.
     */
    static Intent dialog(String url, long orderId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("orderid", orderId).putExtra("type", 1)
                .putExtra("notitlebar", 1);
    }

    static void sign(SignView pad) {
        // One down, move, up stroke at t, t+10 and t+20 ms, from (10,10) through (60,40) to
        // (90,20), so the pad is no longer empty.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    // CASH-8: the card order's bill is shown (stored value in yuan), the signature is stored for its linked order, and the card result page opens
    @Test
    public void cardOrderIsSignedForItsLinkedOrder() throws Exception {
        final CardOrderSignActivity activity = standIns.start(CardOrderSignActivity.class,
                dialog("kmmhd://cardordersign", 70001L));
        final View detail = activity.findViewById(R.id.detail);
        CashStandIns.await(() -> detail.getVisibility() == View.VISIBLE);
        // The bill is checked only after detail becomes visible, which happens once the order has
        // loaded.
        assertEquals("500元储值卡", ((TextView) activity.findViewById(R.id.card_info).findViewById(R.id.name)).getText().toString());
        assertEquals("储值卡", ((TextView) activity.findViewById(R.id.tag)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.store_info).getVisibility());
        ViewGroup desc = activity.findViewById(R.id.store_info).findViewById(R.id.desp);
        // The stored-value price of 550 is the 500 principal plus a 50 bonus, each shown in yuan.
        assertEquals("¥550", ((TextView) activity.findViewById(R.id.store_info).findViewById(R.id.price)).getText().toString());
        assertEquals("本金 ¥500", ((TextView) desc.getChildAt(0)).getText().toString());
        assertEquals("赠送 ¥50", ((TextView) desc.getChildAt(1)).getText().toString());

        sign((SignView) activity.findViewById(R.id.sign_view));
        activity.findViewById(R.id.confirm).performClick();
        // With a drawing, finishing comes after asynchronous work, so the test polls isFinishing;
        // the empty-pad case in CashScreensRulesTest finishes at once.
        CashStandIns.await(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("kmmhd://cardorderresult", result.getDataString());
        assertEquals(70001L, result.getLongExtra("orderid", 0));
        // The merchant data is expected to record the stored signature under a path containing
        // /extrastorage/kmmhd-sign/.
        assertTrue(standIns.merchant.data().toString().contains("/extrastorage/kmmhd-sign/"));
    }
}
