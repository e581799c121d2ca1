/*
 * Supplies the merchant account service, built from a given Android context.
 */
package com.dianping.app;

import android.content.Context;

import com.dianping.merchant.account.MerchantAccount;

public interface AccountServiceProvider {
    MerchantAccount createAccountService(Context context);
}
