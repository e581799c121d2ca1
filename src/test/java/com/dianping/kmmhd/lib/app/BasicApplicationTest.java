/*
 * Checks what the application start leaves behind under the test application Robolectric runs. It
 * covers the statistics channel, the push config class and its app name, the network app id and
 * the CodeLog provider tag. It also covers the saved mapi debug domain and the account service.
 * The CodeLog provider is awaited because it appears only after startup.
 */
package com.dianping.kmmhd.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dianping.app.DPApplication;
import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.codelog.CodeLog;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.lib.push.PushNotificationConfig;
import com.dianping.merchant.account.MerchantAccount;
import com.google.gson.JsonPrimitive;
import com.dianping.nvnetwork.NetworkEnv;
import com.meituan.android.common.statistics.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicApplicationTest {

    // APP-9
    @Test
    public void theStartSetsUpStatisticsPushCodeLogAndTheNetwork() throws Exception {
        assertEquals("cbg", Statistics.getDefaultChannel().getName());
        assertTrue(PushConfig.getInstance(RuntimeEnvironment.getApplication()) instanceof PushNotificationConfig);
        assertEquals("店铺助手", PushConfig.getInstance(RuntimeEnvironment.getApplication()).getAppName());
        // The same app id, 147, reappears as the CodeLog tag and as the MKAppID header below.
        assertEquals(147, NetworkEnv.appId());
        AppTests.await(() -> CodeLog.getProvider() != null);
        assertEquals("147", CodeLog.getProvider().getTag());
    }

    // APP-10
    @Test
    public void theSavedDebugDomainSendsMerchantCallsToItsServerWithTheOriginHeaders() throws Exception {
        DebugDomainConfig config = (DebugDomainConfig) DPApplication.instance().getService("mapi_debug");
        assertEquals(TestKmmApplication.merchant().baseUrl(), config.getDebugDomainFive());
        // The route answers with the MKOriginHost and MKAppID request headers joined by a space,
        // as a JSON string.
        TestKmmApplication.merchant().route("test/originhost", call -> new JsonPrimitive(call.header("MKOriginHost") + " " + call.header("MKAppID")));
        // The request names apie.reviews.example but is answered by the merchant server behind the
        // debug domain. That server echoes the original host as MKOriginHost and 147 as MKAppID.
        assertEquals("apie.reviews.example 147", AppTests.call(MapiRequestFactory.mapiPost("https://apie.reviews.example/test/originhost")));
    }

    // APP-11
    @Test
    public void theAccountServiceIsTheAppsSingleMerchantAccount() {
        MerchantAccount account = DPApplication.instance().accountService();
        assertTrue(account instanceof AppSingleton);
        // Creating the account service again through ServiceFactory must return this very
        // instance.
        assertSame(account, new ServiceFactory().createAccountService(RuntimeEnvironment.getApplication()));
    }
}
