package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.webkit.CookieManager;

import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.base.web.WebPage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {

    // MTNB-3: the page's account calls answer with the merchant signed in to the app
    @Test
    public void loginSetsTokenCookieAndUserInfoAnswers() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a0b1c2d3");
        DPApplication.instance().accountService().setProfile(new DPObject().edit().putInt("ShopAccountId", 42)
                .putString("Edper", "e-42").generate());
        WebPage page = WebPage.openInApp("https://shop.alpha.example/account.html");

        JsonObject login = page.mtnb("account", "login", "{\"userId\":\"42\"}");
        assertEquals("login ok", login.get("message").getAsString());
        String uuid = "a0b1c2d3";
        assertEquals(uuid, login.getAsJsonObject("session").get("uuid").getAsString());
        assertTrue(CookieManager.getInstance().getCookie("shop.example").contains("token=" + uuid));

        JsonObject info = page.mtnb("account", "getUserInfo", "{}").getAsJsonObject("info");
        assertEquals("42", info.get("userId").getAsString());

        assertEquals("logout ok", page.mtnb("account", "logout", "{\"userId\":\"42\"}").get("data").getAsString());
        assertFalse(CookieManager.getInstance().getCookie("shop.example").contains(uuid));
    }

    @Test
    public void withoutSignedInUserLoginFailsAndUserInfoIsAnonymous() throws Exception {
        DPApplication.instance().accountService().logout();
        WebPage page = WebPage.openInApp("https://shop.alpha.example/account.html");

        assertEquals(1, page.mtnb("account", "login", "{\"userId\":\"\"}").get("code").getAsInt());
        JsonObject info = page.mtnb("account", "getUserInfo", "{}");
        assertEquals(1, info.get("code").getAsInt());
        assertEquals("-1", info.getAsJsonObject("info").get("userId").getAsString());
    }
}
