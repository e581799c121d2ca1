/*
 * Robolectric tests of how YodaVerifier dispatches a verify request, built on YodaTestBase's host
 * activity, callback result and server. Either a confirm page or fragment opens, or the caller
 * gets a string of the form error:<requestCode>:<code>.
 */
package com.meituan.android.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.login.KmmLoginActivity;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.fragment.CustomerServicesFragment;
import com.meituan.android.yoda.provider.YodaConfig;
import com.meituan.android.yoda.types.CallerPackageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyDispatcherTest extends YodaTestBase {

    // YODA-1: the README's Yoda account on the app's login screen
    @Test
    public void verifyInfoRoutesTheFirstTypeToTheConfirmPage() throws Exception {
        // signInWithYoda("4|18") lists two types; the confirm page opens on the first, 4, and the
        // caller's type checker holds both.
        KmmLoginActivity login = signInWithYoda("4|18");
        YodaConfirmActivity confirm = confirmOver(login);
        assertEquals(4, confirm.getIntent().getIntExtra("type", 0));
        assertEquals(2, CallerPackageStore.find(requestCode()).typeChecker.getSupportTypeCount());
        answerSms(confirm);
        AppTests.awaitShopChoice(login);
    }

    @Test
    public void unsupportedTypesOpenTheCustomerServicesPage() {
        // A type the dispatcher does not support, 999, shows CustomerServicesFragment in the
        // confirm container.
        YodaConfirmActivity confirm = startConfirm("r2", "999");
        assertTrue(confirm.getSupportFragmentManager().findFragmentById(R.id.yoda_fragment_container)
                instanceof CustomerServicesFragment);
    }

    @Test
    public void aServerErrorReachesTheCaller() {
        // An empty request code leaves the middle of the result blank, giving error::121001, and
        // no activity starts.
        YodaVerifier.create(host, callback).startVerify("");
        waitFor(() -> result != null);
        assertEquals("error::121001", result);
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void anUnreachableServerReachesTheCallerAsAnError() {
        // Port 1 on localhost refuses the connection; the finally block resets the base url to
        // null whatever the outcome.
        YodaConfig.getInstance().setBaseUrl("http://127.0.0.1:1/");
        try {
            YodaVerifier.create(host, callback).startVerify("r3");
            waitFor(() -> result != null);
            assertEquals("error:r3:1210000", result);
        } finally {
            YodaConfig.getInstance().setBaseUrl(null);
        }
    }
}
