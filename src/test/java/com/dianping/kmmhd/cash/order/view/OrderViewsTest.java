/*
 * Checks the price formatter and the custom views that make up an order bill and a card order
 * detail. Both layouts are inflated without an activity, and each view's setters are called
 * directly. The bill layout holds the header, the basic-info table, the item container and the pay
 * info; the card layout holds the card info and the store info. Each check reads back either a
 * child count or the text a setter filled in.
 */
package com.dianping.kmmhd.cash.order.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.order.upload.PriceFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderViewsTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // CASH-15: prices in cents read in yuan, and the order views fill the bill layouts
    @Test
    public void orderViewsFillTheBillLayouts() {
        // Cents are shown as yuan: 1205 becomes ¥12.05, 8800 becomes ¥88 with its zero decimals
        // dropped, and -50 becomes -¥0.50 with the minus sign before the yuan mark.
        assertEquals("¥12.05", PriceFormatter.format(1205));
        assertEquals("¥88", PriceFormatter.format(8800));
        assertEquals("-¥0.50", PriceFormatter.format(-50));

        Context context = RuntimeEnvironment.getApplication();
        View bill = LayoutInflater.from(context).inflate(R.layout.fragment_order_detail, null);
        ((OrderDetailHeaderView) bill.findViewById(R.id.header)).setOrderNo("SO60001");
        assertEquals("SO60001", text(bill, R.id.no));
        OrderDetailBasicInfoView basic = bill.findViewById(R.id.basic);
        basic.setData(Arrays.asList("下单时间", "", "顾客", "门店", "备注"));
        // Five strings, one of them empty, must lay out as two table rows, the first with five
        // cells.
        assertEquals(2, basic.getChildCount());
        assertEquals(5, ((TableRow) basic.getChildAt(0)).getChildCount());
        OrderDetailServerInfoView items = bill.findViewById(R.id.item_container);
        items.setName("项目商品");
        items.addItem("洗剪吹", null, "x1", "¥88");
        items.addDetail("服务人：李师傅");
        // The item row lands at child 1 and the detail, a plain TextView, at child 2, following
        // the order of the calls.
        assertEquals("洗剪吹", text(items.getChildAt(1), R.id.title));
        assertEquals("服务人：李师傅", ((TextView) items.getChildAt(2)).getText().toString());
        OrderDetailPayInfoView pay = bill.findViewById(R.id.pay);
        pay.setKeyValue("实收金额", "¥284");
        OrderDetailPayInfoView.PayRow row = new OrderDetailPayInfoView.PayRow();
        row.key = "现金";
        row.value = "¥84";
        pay.setModel(Collections.singletonList(row));
        assertEquals("¥284", text(pay, R.id.value));
        // setKeyValue fills the total's value view, while setModel adds one view per PayRow into
        // the container.
        assertEquals(1, ((ViewGroup) pay.findViewById(R.id.container)).getChildCount());

        View card = LayoutInflater.from(context).inflate(R.layout.cash_module_card_order_detail, null);
        CardOrderCardBasicInfoView info = card.findViewById(R.id.card_info);
        info.setBasicInfo("500元储值卡", "储值卡");
        assertEquals("储值卡", text(info, R.id.tag));
        CardOrderStoreInfoView store = card.findViewById(R.id.store_info);
        store.setDescription(Arrays.asList("本金 50000", "", "赠送 5000"));
        // Three description lines, one of them empty, must yield two children in the desp group.
        assertEquals(2, ((ViewGroup) store.findViewById(R.id.desp)).getChildCount());
    }
}
