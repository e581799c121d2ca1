package com.dianping.kmmhd.pricelist;

import com.dianping.app.AccountServiceProvider;
import com.dianping.app.MApiServiceFactory;
import com.dianping.base.app.NovaApplication;
import com.dianping.kmmhd.lib.app.RequestUrlRewriter;
import com.dianping.merchant.account.MerchantAccount;

/**
 * The app's network setup (the URL rewriter with its debug domains) without the rest of its start.
 */
public class PriceListTestApplication extends NovaApplication {

    @Override
    public MApiServiceFactory createMApiServiceFactory() {
        return new RequestUrlRewriter();
    }

    @Override
    public AccountServiceProvider createAccountServiceProvider() {
        return MerchantAccount::getInstance;
    }
}
