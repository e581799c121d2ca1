/*
 * Tests the price tab's content fragment, taken as the first child of the routed price list
 * screen. Category lists are broadcast the way the grid's module sends them. The fragment turns
 * each list into a row of radio buttons for its tab type, and sends the chosen category back as a
 * "Price_Category_SelectType" local broadcast. Each selection's "info" JSON is collected in order
 * for assertions. When there are more than six categories, five are shown plus a "更多" button whose
 * popup holds the rest.
 */
package com.dianping.kmmhd.pricelist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.pricelist.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PriceListContentFragmentTest {

    /**
     * Filled by the receiver registered in showPriceTab with each broadcast's "info" string, in
     * order.
     */
    private final List<String> selections = new ArrayList<>();
    private PriceListContentFragment content;

    @Before
    public void showPriceTab() {
        AppTests.storeUser();
        AppTests.storeShop(5001);
        // Uses MineFragmentTest's route helper. The main looper is then idled so the child
        // fragments are attached before the first one is read.
        PriceListMainFragment home = MineFragmentTest.show("/price/PriceListFragment");
        shadowOf(Looper.getMainLooper()).idle();
        content = (PriceListContentFragment) home.getChildFragmentManager().getFragments().get(0);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                selections.add(intent.getStringExtra("info"));
            }
        }, new IntentFilter("com.dianping.kmmhd.Price_Category_SelectType"));
    }

    /**
     * The category list as the grid's module sends it: "c0".."c(n-1)" named "n0"...
     */
    private static void categories(int type, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Builds entries such as {"itemName":"n0","itemId":"c0"}, with commas only between
            // entries. A count of 0 yields an empty list.
            list.append(i == 0 ? "" : ",").append("{\"itemName\":\"n").append(i).append("\",\"itemId\":\"c").append(i).append("\"}");
        }
        Intent intent = new Intent("HomePriceQueryCategoryList").putExtra("info", "{\"type\":" + type + ",\"list\":[" + list + "]}");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so idling it lets the fragment rebuild
        // its filter rows before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RadioGroup group(int index) {
        // Each child of filter_view_layout is the filter row for one tab. Lists sent with type 1
        // fill row 0 and lists sent with type 2 fill row 1.
        return (RadioGroup) ((ViewGroup) content.getView().findViewById(R.id.filter_view_layout)).getChildAt(index);
    }

    private static String checked(RadioGroup group) {
        // Gives the text of the first checked button, or null when none is checked.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) {
                return ((RadioButton) group.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    // PRICE-2: three grid tabs with their types, a filter row from the module's categories, and the choice sent back
    @Test
    public void categoriesBecomeAFilterRowAndAChoiceIsSentBack() {
        TabLayout tabs = content.getView().findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("卡项", tabs.getTabAt(2).getText().toString());
        List<Fragment> grids = content.getChildFragmentManager().getFragments();
        // The third grid's white board is expected to hold 10000 under "priceListTabType".
        assertEquals(10000, ((PriceGridFragment) grids.get(2)).getWhiteBoard().getInt("priceListTabType"));

        categories(1, 4);
        RadioGroup projects = group(0);
        assertEquals(4, projects.getChildCount());
        // The first category is checked as soon as the list arrives, before any click.
        assertEquals("n0", checked(projects));
        projects.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking c2 sends one selection, with the category id and the tab type as strings.
        assertEquals("[{\"selectCategoryPageType\":\"c2\",\"priceListTabType\":\"1\"}]", selections.toString());
    }

    @Test
    public void moreThanSixShowFiveAndAMoreButtonWhosePopupHoldsTheRest() {
        categories(1, 8);
        RadioGroup projects = group(0);
        // With 8 categories the row holds 6 buttons: n0 to n4, then the "更多" button.
        assertEquals(6, projects.getChildCount());
        RadioButton more = (RadioButton) projects.getChildAt(5);
        assertEquals("更多", more.getText().toString());
        more.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup tags = popup.getContentView().findViewById(R.id.filter_grid_layout);
        // The popup holds the 3 categories left over from 8 minus 5. Clicking the second of them
        // chooses n6, whose name then replaces "更多" on the button.
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("n6", more.getText().toString());
        assertTrue(selections.get(selections.size() - 1).contains("\"c6\""));
    }

    @Test
    public void aListForAnotherTabKeepsItsOwnChoice() {
        categories(1, 3);
        group(0).getChildAt(2).performClick();
        // A list for tab type 2 fills its own row with n0 checked and leaves row 0 unchanged.
        categories(2, 3);
        assertEquals("n0", checked(group(1)));
        // When the type 1 list arrives again, the earlier choice n2 stays checked instead of
        // falling back to the first category.
        categories(1, 3);
        assertEquals("n2", checked(group(0)));
    }
}
