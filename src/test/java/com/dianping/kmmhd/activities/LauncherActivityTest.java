/*
 * Checks where LauncherActivity sends a stored user: without a shop to the shop choice, and with a
 * stored shop to the main screen. Each test starts logged out, stores what it needs through
 * AppTests and reads the first activity the launcher started.
 */
package com.dianping.kmmhd.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.login.ShopChooseActivity;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void noSession() {
        UserManager.getInstance().logout();
    }

    private static Intent launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The launcher is expected to have finished itself within one second of looper time.
        assertEquals(true, launcher.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aUserWithoutAShopChoosesOne() {
        AppTests.storeUser();
        assertEquals(ShopChooseActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aStoredShopLeadsToTheMainScreenOnAColdStart() throws Exception {
        AppTests.storeUser();
        AppTests.storeShop(5001);
        // Clears ShopInfoManager's private in-memory shop by reflection, so only the stored shop
        // remains, as after a cold start; renaming that field makes this throw
        // NoSuchFieldException.
        Field cached = ShopInfoManager.class.getDeclaredField("currentShop");
        cached.setAccessible(true);
        cached.set(ShopInfoManager.getInstance(), null);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
