package com.dianping.kmmhd.pricelist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.dianping.app.DPApplication;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import standin.merchant.MerchantServer;

/**
 * The merchant stand-in on loopback, reached as a debug build reaches it: through the app's own
 * debug domain for the merchant mapi host. As a test rule it runs for each test.
 */
public class PriceListStandIn extends ExternalResource {

    public MerchantServer server;

    @Override
    protected void before() throws Throwable {
        server = new MerchantServer().start();
        DPApplication.instance().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ((DebugDomainConfig) DPApplication.instance().getService("mapi_debug")).setDebugDomainFive(server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (answers arrive on it), failing after 15 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }
}
