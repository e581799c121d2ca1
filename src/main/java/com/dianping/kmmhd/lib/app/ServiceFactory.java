/*
 * Supplies the account service for BasicApplication. Every call returns the shared AppSingleton,
 * so all callers get the account built from the first context.
 */
package com.dianping.kmmhd.lib.app;

import android.content.Context;

import com.dianping.app.AccountServiceProvider;
import com.dianping.merchant.account.MerchantAccount;

public class ServiceFactory implements AccountServiceProvider {
    @Override
    public MerchantAccount createAccountService(Context context) {
        return getService(context);
    }

    public AppSingleton getService(Context context) {
        return AppSingleton.getInstance3(context);
    }
}
