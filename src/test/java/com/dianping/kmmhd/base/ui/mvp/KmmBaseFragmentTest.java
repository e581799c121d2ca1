/*
 * Hosts MineFragment in a plain FragmentActivity after setting up a signed-in user, a current shop
 * and a shop list holding just that shop. It then checks the loading dialog the fragment shows and
 * the transition it applies when starting a screen.
 */
package com.dianping.kmmhd.base.ui.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.pricelist.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KmmBaseFragmentTest {

    // APP-18
    @Test
    public void aPageOfTheAppShowsItsLoadingDialogAndOpensScreensSlidingIn() {
        UserManager.getInstance().logout();
        AppTests.storeUser();
        AppTests.storeShop(5001);
        // The shop list is set to a single entry, the current shop, before the fragment is added.
        ShopInfoManager.getInstance().setShopList(Collections.singletonList(ShopInfoManager.getInstance().getShopInfo()));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MineFragment page = new MineFragment();
        // commitNow attaches the fragment synchronously, so its methods can be called on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.hideLoading2();

        // Starting a screen from the fragment is expected to set the activity's pending
        // transition: right_in for the new screen, left_out for the old one.
        page.startActivity(new Intent(activity, FragmentActivity.class));
        assertEquals(R.anim.right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.left_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
