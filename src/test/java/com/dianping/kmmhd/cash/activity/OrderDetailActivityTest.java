/*
 * Opens the order detail dialog for order 60001, then the card-order detail dialog for order
 * 70001, in one test. Each one waits until its detail view is visible before its fields are read.
 * The order dialog's close button is expected to finish it.
 */
package com.dianping.kmmhd.cash.activity;

import static com.dianping.kmmhd.cash.activity.CardOrderSignActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmmhd.cash.CashStandIns;
import com.dianping.kmmhd.cash.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule
    public final CashStandIns standIns = new CashStandIns();

    /**
     * Reads a TextView under root by id; the cast fails if the id names another kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // CASH-11: the order and card-order detail dialogs show their bills and close
    @Test
    public void detailsShowTheBillsAndClose() throws Exception {
        OrderDetailActivity order = standIns.start(OrderDetailActivity.class, dialog("kmmhd://orderdetail", 60001L));
        final View detail = order.findViewById(R.id.detail);
        CashStandIns.await(() -> detail.getVisibility() == View.VISIBLE);
        // The order number and remark are looked up from the decor view, the whole window, not
        // from a single container.
        assertEquals("SO60001", text(order.getWindow().getDecorView(), R.id.no));
        ViewGroup items = order.findViewById(R.id.item_container);
        // The item checked is in the fourth row of item_container; the paid total shown is 284.
        assertEquals("护发精油", text(items.getChildAt(3), R.id.title));
        assertEquals("¥240", text(items.getChildAt(3), R.id.price));
        assertEquals("¥284", text(order.findViewById(R.id.pay), R.id.value));
        assertEquals("备注：下次预约周六", text(order.getWindow().getDecorView(), R.id.remark));
        order.findViewById(R.id.close_btn).performClick();
        assertTrue(order.isFinishing());

        // The card dialog is started after the order dialog has finished, against the same
        // merchant data.
        CardOrderDetailActivity card = standIns.start(CardOrderDetailActivity.class, dialog("kmmhd://cardorderdetail", 70001L));
        final View cardDetail = card.findViewById(R.id.detail);
        CashStandIns.await(() -> cardDetail.getVisibility() == View.VISIBLE);
        assertEquals("C70001", text(card.getWindow().getDecorView(), R.id.no));
        assertEquals("¥550", text(card.findViewById(R.id.store_info), R.id.price));
    }
}
