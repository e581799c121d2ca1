/*
 * Checks the session the login code keeps: the user and the shop are saved in the "kmm"
 * preferences and both are cleared by logout. Permission checks match on a permission's menu id,
 * and saving permissions with no data leaves the stored list in place. AppTests supplies the
 * stored user and shop, and each test starts after a logout.
 */
package com.dianping.kmmhd.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.util.KmmUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    /**
     * Clears the session before each test.
     */
    @Before
    public void noSession() {
        UserManager.getInstance().logout();
    }

    // APP-12
    @Test
    public void theUserAndShopAreKeptInTheKmmPreferencesUntilLogout() {
        AppTests.storeUser();
        AppTests.storeShop(5001);
        // The user is stored as a JSON string under "user_info", so the test looks for the account
        // id inside that text.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("kmm", Context.MODE_PRIVATE).getString("user_info", null);
        assertTrue(stored.contains("\"userAccountId\":90001"));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertTrue(ShopInfoManager.getInstance().hasShopInfo());

        // One logout has to clear both the user and the chosen shop.
        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(ShopInfoManager.getInstance().getShopInfo());
    }

    @Test
    public void theMenuIdOfAPermissionIsWhatTheChecksRead() {
        AppTests.storeUser();
        // "2001" is a menu id that the stored user has; "9999" is one it lacks.
        assertTrue(KmmUtils.checkPermission("2001"));
        assertFalse(KmmUtils.checkPermission("9999"));
        assertEquals("price", UserManager.getInstance().getPermissions().get(0).getTitle());
    }

    @Test
    public void permissionsWithoutDataLeaveTheStoredOnes() {
        AppTests.storeUser();
        // A save with null must not wipe the stored permissions, so the check below still passes.
        UserManager.getInstance().savePermissions(null);
        assertTrue(KmmUtils.checkPermission("2001"));
    }
}
