/*
 * Gives fragments typed access to the application's named services: each accessor asks the
 * DPApplication instance for a name and casts the result, so a service of another type under that
 * name fails with ClassCastException.
 */
package com.dianping.base.widget;

import android.support.v4.app.Fragment;

import com.dianping.app.DPApplication;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.merchant.account.MerchantAccount;

/**
 * The fragment base of the SDK, with the application's services.
 */
public class NovaFragment extends Fragment {

    public Object getService(String name) {
        return DPApplication.instance().getService(name);
    }

    public MapiService mapiService() {
        return (MapiService) getService("mapi");
    }

    public MerchantAccount accountService() {
        return (MerchantAccount) getService("account");
    }
}
