package com.dianping.app;

import android.content.Context;

import com.dianping.base.app.NovaApplication;
import com.dianping.dataservice.mapi.MApiDebugService;
import com.dianping.dataservice.mapi.TunnelMApiService;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.event.EventChannel;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.dianping.merchant.account.MerchantAccount;

/**
 * An application with the SDK's own factories, for the core's tests.
 */
public class CoreTestApplication extends NovaApplication {

    static {
        // the JVM's trust of the debug run, made before the first HTTP client of the run takes it
        TestKmmApplication.trustStandIns();
    }

    private final DebugDomainConfig debugConfig = new DebugDomainConfig();

    @Override
    public MApiServiceFactory createMApiServiceFactory() {
        return new MApiServiceFactory() {
            @Override
            public MApiDebugService createMApiDebugService() {
                return debugConfig;
            }

            @Override
            public TunnelMApiService createTunnelMApiService(Context context, EventChannel eventChannel) {
                return null;
            }

            @Override
            public DefaultMApiService createMApiService(Context context) {
                return new DefaultMApiService(context);
            }
        };
    }

    @Override
    public AccountServiceProvider createAccountServiceProvider() {
        return MerchantAccount::getInstance;
    }
}
