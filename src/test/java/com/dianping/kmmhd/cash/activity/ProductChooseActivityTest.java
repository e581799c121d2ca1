/*
 * Checks the gift chooser activity, started from a productchoose URL whose type query is "present"
 * and with an int extra type of 2. The test finds the hosted ProductChooseFragment by the tag
 * "fragment" and uses its AgentDataHub whiteboard as the channel both ways. It reads the item type
 * and top-view height from the whiteboard, and writes a pick count there for the confirm button to
 * display. The confirm click is read back from the whiteboard, and the back button must finish the
 * activity.
 */
package com.dianping.kmmhd.cash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.kmmhd.cash.CashStandIns;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.fragment.ProductChooseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ProductChooseActivityTest {

    @Rule
    public final CashStandIns standIns = new CashStandIns();

    // CASH-5: the gift chooser hosts the gifted-items module, counts the picks on its confirm button and passes the confirm on
    @Test
    public void chooserCountsPicksAndConfirms() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://productchoose?type=present")).putExtra("type", 2);
        ProductChooseActivity activity = standIns.start(ProductChooseActivity.class, intent);
        assertEquals("赠送项目", ((TextView) activity.findViewById(R.id.title_view)).getText().toString());
        ProductChooseFragment page = (ProductChooseFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment");
        AgentDataHub whiteBoard = page.getWhiteBoard();
        // The whiteboard holds the query's string "present", not the int extra 2.
        assertEquals("present", whiteBoard.getValue("kmm_gift_item_type"));
        assertEquals(0, whiteBoard.getValue("kmm_topView_height"));

        HashMap<String, Object> picked = new HashMap<>();
        // The count goes in as the double 3.0, and the button still shows it as 3, with no decimal
        // part.
        picked.put("count", 3.0);
        whiteBoard.putSerializable("kmm_gift_item_select_count", picked);
        // Idling the main looper lets the whiteboard update reach the button before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView confirm = activity.findViewById(R.id.btn_confirm);
        assertEquals("确定（3）", confirm.getText().toString());
        confirm.performClick();
        // The confirm is passed on as the string "confirm" under kmm_topView_confirm.
        assertEquals("confirm", whiteBoard.getValue("kmm_topView_confirm"));
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
