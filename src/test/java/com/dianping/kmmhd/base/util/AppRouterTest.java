/*
 * Checks where the AppRouter helpers send the user. Each call is made from a ShopChooseActivity,
 * and the started intent is resolved through the package manager to the activity class it reaches.
 * The cash route also has its query and flags checked, and the user-add route its extras.
 */
package com.dianping.kmmhd.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.login.ShopChooseActivity;
import com.dianping.kmmhd.base.login.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRouterTest {

    /**
     * getNextStartedActivity consumes the intent, so callers peek with peekNextStartedActivity
     * first when they need to inspect the intent itself.
     */
    private static String screenOf(ShopChooseActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    // APP-16
    @Test
    public void theAppUrisOpenTheirScreens() {
        UserManager.getInstance().logout();
        AppTests.storeUser();
        ShopChooseActivity from = Robolectric.setupActivity(ShopChooseActivity.class);

        AppRouter.openLoginPage(from);
        assertEquals("com.dianping.kmmhd.base.login.KmmLoginActivity", screenOf(from));

        AppRouter.openCashPage(from);
        Intent cash = shadowOf(from).peekNextStartedActivity();
        assertEquals("cash", cash.getData().getQueryParameter("tab"));
        // Masking with FLAG_ACTIVITY_CLEAR_TOP tests that one flag, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, cash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("com.dianping.kmmhd.activities.MainActivity", screenOf(from));

        AppRouter.openUserAddDialog(from, 2);
        Intent dialog = shadowOf(from).peekNextStartedActivity();
        assertEquals(2, dialog.getIntExtra("type", -1));
        // Requires the left and right spacing extras to be equal; if both are missing, the
        // defaults -1 and -2 differ and the check fails.
        assertEquals(dialog.getIntExtra("space_left", -1), dialog.getIntExtra("space_right", -2));
        assertEquals("com.dianping.kmmhd.base.ui.activity.PicassoActivity", screenOf(from));
    }
}
