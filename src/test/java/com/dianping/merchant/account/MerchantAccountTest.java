/*
 * Robolectric tests check that MerchantAccount keeps its profile in preferences, that a new
 * instance reads it back, and that logout clears it, notifies listeners and sends a broadcast. A
 * second test checks that a login callback registered before sign-in fires on the next setProfile.
 * Listener and callback calls are recorded as strings, and both the order and the content of those
 * strings are checked.
 */
package com.dianping.merchant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dianping.accountservice.Account;
import com.dianping.accountservice.AccountListener;
import com.dianping.accountservice.LoginCallback;
import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class MerchantAccountTest {

    /**
     * Every account in these tests is built on the shared application instance, so they all read
     * and write the same preferences.
     */
    private DPApplication app() {
        return DPApplication.instance();
    }

    // DP-28: the profile is kept in preferences and survives a new instance; logout clears it and tells
    @Test
    public void profileIsStoredAndLogoutNotifies() {
        MerchantAccount account = new MerchantAccount(app());
        final List<String> heard = new ArrayList<String>();
        // The listener records the account's Edper on an account change and a plain marker on a
        // profile change.
        account.addAccountChangeListener(new AccountListener() {
            @Override
            public void onAccountChanged(Account a) {
                heard.add("account:" + ((MerchantAccount) a).getEdper());
            }

            @Override
            public void onProfileChanged(Account a) {
                heard.add("profile");
            }
        });
        DPObject profile = new DPObject("MerchantAccount").edit().putInt("ShopId", 5001).putString("Edper", "e-1")
                .putString("AccountName", "demo").putInt("ShopAccountId", 42).generate();
        account.setProfile(profile);
        // This second profile changes only AccountName and keeps the same Edper. The heard list
        // shows it was reported as a profile change, not an account change.
        account.setProfile(profile.edit().putString("AccountName", "demo2").generate());

        // A fresh instance has to read everything from preferences, which shows the profile was
        // stored and not only held in memory.
        MerchantAccount reread = new MerchantAccount(app());
        assertEquals("e-1", reread.getEdper());
        assertEquals(5001, reread.getShopId());
        assertEquals(42, reread.getProfile().getInt("ShopAccountId"));
        // The profile sets no inter code, so this is the value the account reports by default.
        assertEquals("+86", reread.getInterCode());

        account.logout();
        assertEquals("", account.getEdper());
        assertFalse(account.getProfile().contains("Edper"));
        // The recorded order is: the first setProfile fired an account change with e-1, the second
        // fired a profile change, and logout fired an account change with an empty Edper.
        assertEquals("[account:e-1, profile, account:]", heard.toString());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Only the last broadcast sent is checked, which is the one logout sent.
        assertEquals("com.dianping.account.logout", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aLoginCallbackHearsTheSignInThatFollows() {
        MerchantAccount account = new MerchantAccount(app());
        final List<String> heard = new ArrayList<String>();
        // login starts the login route and holds on to the callback; the callback is only called
        // later, from setProfile.
        account.login(new LoginCallback() {
            @Override
            public void onLoginSuccess(Account a) {
                heard.add(((MerchantAccount) a).getEdper());
            }
        });
        assertEquals("kmmhd://login", shadowOf(app()).getNextStartedActivity().getDataString());

        // Setting a profile after login is what calls the waiting callback with the new Edper.
        account.setProfile(new DPObject("MerchantAccount").edit().putInt("ShopId", 5001).putString("Edper", "e-2").generate());
        assertEquals("[e-2]", heard.toString());
    }
}
