package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.meituan.android.mtnb.auth.UserIdentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {
    private final UserIdentity account = new UserIdentity() {
        @Override
        public String getMUserId() {
            return "42";
        }

        @Override
        public String getUuid() {
            return "uuid-42";
        }
    };

    private BridgePage openPage(UserIdentity user) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgePage page = new BridgePage(activity, new WebViewBridge.Builder().withAccountHandler(user),
                "https://alpha.example/");
        page.call("core", "init", "{}");
        return page;
    }

    // MTNB-3
    @Test
    public void loginSetsTokenCookieAndUserInfoAnswers() {
        BridgePage page = openPage(account);
        JsonObject login = page.call("account", "login", "{\"userId\":\"42\"}");
        assertEquals("login ok", login.get("message").getAsString());
        assertEquals("uuid-42", login.getAsJsonObject("session").get("uuid").getAsString());
        assertTrue(CookieManager.getInstance().getCookie("shop.example").contains("token=uuid-42"));

        JsonObject info = page.call("account", "getUserInfo", "{}").getAsJsonObject("info");
        assertEquals("42", info.get("userId").getAsString());

        assertEquals("logout ok", page.call("account", "logout", "{\"userId\":\"42\"}").get("data").getAsString());
        assertTrue(!CookieManager.getInstance().getCookie("shop.example").contains("uuid-42"));
    }

    @Test
    public void withoutSignedInUserLoginFailsAndUserInfoIsAnonymous() {
        BridgePage page = openPage(null);
        assertEquals(1, page.call("account", "login", "{\"userId\":\"\"}").get("code").getAsInt());
        JsonObject info = page.call("account", "getUserInfo", "{}");
        assertEquals(1, info.get("code").getAsInt());
        assertEquals("-1", info.getAsJsonObject("info").get("userId").getAsString());
    }
}
