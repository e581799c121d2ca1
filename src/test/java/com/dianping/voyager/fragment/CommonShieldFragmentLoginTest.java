/*
 * Checks that CommonShieldFragment.isLogin() follows the account service under
 * CoreTestApplication. An empty page starts logged out, and setting a MerchantAccount profile with
 * an edper makes isLogin() return true on the same fragment, with no restart.
 */
package com.dianping.voyager.fragment;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.shield.framework.AgentGroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CommonShieldFragmentLoginTest {

    @Test
    public void loginFollowsTheMerchantSession() {
        CommonShieldFragment fragment = CommonShieldFragmentTest.startPage(new ArrayList<ArrayList<AgentGroupItem>>());
        assertFalse(fragment.isLogin());

        DPApplication.instance().accountService().setProfile(new DPObject("MerchantAccount").edit().putString("Edper", "e-1").generate());
        assertTrue(fragment.isLogin());
    }
}
