/*
 * Checks that DPApplication hands out services by name, built from CoreTestApplication's
 * factories. The same instance must come back through aliases and typed getters, and an unknown
 * name must give null.
 */
package com.dianping.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.event.config.AppConfigManager;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.dianping.merchant.account.MerchantAccount;
import com.dianping.monitor.MonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class ServiceLocatorTest {

    // DP-15: services built once by name from the application's factories
    @Test
    public void servicesAreBuiltOnceByName() {
        DPApplication app = DPApplication.instance();
        // Fetching "mapi" first builds the service; every later lookup in this test must return
        // that same object.
        Object mapi = app.getService("mapi");
        assertTrue(mapi instanceof DefaultMApiService);
        // "mapi_original", mapiService() and "mapi" all resolve to one instance, so the service is
        // built only once.
        assertSame(mapi, app.getService("mapi_original"));
        assertSame(mapi, app.mapiService());
        // The cache service is the mapi service's own cache, not a separate object.
        assertSame(((DefaultMApiService) mapi).cache(), app.getService("mapi_cache"));
        assertTrue(app.getService("mapi_debug") instanceof DebugDomainConfig);
        // The account service is the MerchantAccount singleton for this application, as the
        // factory method reference returns it.
        assertSame(MerchantAccount.getInstance(app), app.accountService());
        assertTrue(app.getService("monitor") instanceof MonitorService);
        assertTrue(app.getService("config") instanceof AppConfigManager);
        // Names with no factory give null rather than throwing.
        assertNull(app.getService("no_such_service"));
    }
}
