/*
 * Checks MainActivity's tab handling with a stored user and shop. The cash tab is selected and its
 * fragment is built first, a tab click hides the shown fragment and shows the other, and a
 * deep-link intent switches back. Fragments are found by type in the fragment manager's list. The
 * same cash fragment object is checked throughout, so switching has to reuse fragments rather than
 * replace them.
 */
package com.dianping.kmmhd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.R;
import com.dianping.kmmhd.base.constant.AppConstants;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.cash.fragment.CashMainFragment;
import com.dianping.kmmhd.pricelist.fragment.PriceListMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first attached fragment of the given type, or null when there is none.
     */
    private static Fragment shown(MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    // APP-4
    @Test
    public void theCashTabComesFirstAndTheTabsSwitchByHidingTheOthers() {
        UserManager.getInstance().logout();
        AppTests.storeUser();
        AppTests.storeShop(5001);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Fragment cash = shown(main, CashMainFragment.class);
        assertTrue(main.findViewById(R.id.layout_tab_cash).isSelected());
        // The cash fragment gets its outer margin as a Rect argument: DEFAULT_ITEM_SIZE_PX on the
        // left and zero on the other sides.
        assertEquals(new Rect(AppConstants.DEFAULT_ITEM_SIZE_PX, 0, 0, 0), cash.getArguments().getParcelable("pagecontaineroutermargin"));

        main.findViewById(R.id.layout_price_list).performClick();
        // Commits the pending hide and show before isHidden is read.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(cash.isHidden());
        assertFalse(shown(main, PriceListMainFragment.class).isHidden());

        // Delivers a deep link carrying tab=cash to the running activity through onNewIntent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://mainpage?tab=cash")));
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(cash.isHidden());
        assertTrue(shown(main, PriceListMainFragment.class).isHidden());
    }
}
