/*
 * Gives the AccountApi held by the SDK's injector, fetching it through InjectManager with the
 * SDK's context on every call.
 */
package com.meituan.epassport.base;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.api.AccountApi;

public class ApiProvider {

    public static AccountApi getApi() {
        return InjectManager.getInstance(EPassportSDK.getInstance().getContext()).getApi();
    }
}
