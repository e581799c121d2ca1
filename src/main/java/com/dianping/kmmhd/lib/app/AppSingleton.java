/*
 * Keeps one lazily created MerchantAccount subclass for the whole process. getInstance3 is
 * synchronized, so concurrent first calls build only one instance, and the context of the first
 * caller is the one kept.
 */
package com.dianping.kmmhd.lib.app;

import android.content.Context;

import com.dianping.merchant.account.MerchantAccount;

public class AppSingleton extends MerchantAccount {

    private static AppSingleton instance2;

    public synchronized static AppSingleton getInstance3(Context context) {
        if (instance2 == null) {
            instance2 = new AppSingleton(context);
        }

        return instance2;
    }

    public AppSingleton(Context context) {
        super(context);
    }
}
