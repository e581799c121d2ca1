package com.dianping.kmmhd.cash;

import android.content.pm.ApplicationInfo;

import com.dianping.app.AccountServiceProvider;
import com.dianping.app.MApiServiceFactory;
import com.dianping.base.app.NovaApplication;
import com.dianping.kmmhd.lib.app.RequestUrlRewriter;
import com.dianping.merchant.account.MerchantAccount;

/**
 * The cashier's host as a debug build of the app has it: the app's own mapi factory
 * (RequestUrlRewriter), whose debug settings a test points at the stand-ins.
 */
public class CashTestApplication extends NovaApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        super.onCreate();
    }

    @Override
    public MApiServiceFactory createMApiServiceFactory() {
        return new RequestUrlRewriter();
    }

    @Override
    public AccountServiceProvider createAccountServiceProvider() {
        return MerchantAccount::getInstance;
    }
}
