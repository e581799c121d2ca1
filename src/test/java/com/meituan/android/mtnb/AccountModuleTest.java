/*
 * Tests the page bridge's account module inside the app. While a merchant is signed in, login
 * answers with a session whose uuid is the device's ANDROID_ID and sets a token cookie,
 * getUserInfo reports the user, and logout removes the cookie. After the app signs out, login and
 * getUserInfo answer with code 1 and the anonymous user id -1. The After method signs out so no
 * session leaks into other tests.
 */
package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.webkit.CookieManager;

import com.dianping.app.DPApplication;
import com.dianping.base.web.WebPage;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.login.UserManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {

    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    // MTNB-3: the page's account calls answer with the merchant signed in to the app; after the app's sign-out they fail
    @Test
    public void accountCallsFollowTheAppsSignIn() throws Exception {
        // Set before sign-in, because the test expects the session uuid and the cookie token to
        // equal this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a0b1c2d3");
        AppTests.signIn();
        assertEquals(5001, DPApplication.instance().accountService().getShopId());
        WebPage page = WebPage.openInApp("https://shop.alpha.example/account.html");

        JsonObject login = page.mtnb("account", "login", "{\"userId\":\"90001\"}");
        assertEquals("login ok", login.get("message").getAsString());
        String uuid = "a0b1c2d3";
        assertEquals(uuid, login.getAsJsonObject("session").get("uuid").getAsString());
        assertTrue(CookieManager.getInstance().getCookie("shop.example").contains("token=" + uuid));

        JsonObject info = page.mtnb("account", "getUserInfo", "{}").getAsJsonObject("info");
        assertEquals("90001", info.get("userId").getAsString());

        assertEquals("logout ok", page.mtnb("account", "logout", "{\"userId\":\"90001\"}").get("data").getAsString());
        // Logout removes the token cookie for the domain.
        assertFalse(CookieManager.getInstance().getCookie("shop.example").contains(uuid));

        // Signing out in the app, not through the page, is what makes the later account calls
        // fail.
        UserManager.getInstance().logout();
        assertEquals(1, page.mtnb("account", "login", "{\"userId\":\"\"}").get("code").getAsInt());
        // A failed login does not write a -1 token cookie.
        assertFalse(CookieManager.getInstance().getCookie("shop.example").contains("token=-1"));
        JsonObject anonymous = page.mtnb("account", "getUserInfo", "{}");
        assertEquals(1, anonymous.get("code").getAsInt());
        assertEquals("-1", anonymous.getAsJsonObject("info").get("userId").getAsString());
    }
}
