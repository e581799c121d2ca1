/*
 * Lazily creates one shared URL-connection call factory with two 30-second timeouts.
 * Double-checked locking on a volatile field ensures that concurrent first callers build it only
 * once.
 */
package com.meituan.android.common.unionid.oneid.network;

import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class RawCallFactoryHolder {
    private static volatile RawCall.Factory callFactory;

    public static RawCall.Factory getCallFactory() {
        if (callFactory == null) {
            synchronized (RawCallFactoryHolder.class) {
                if (callFactory == null) {
                    callFactory = UrlConnectionCallFactory.create(30 * 1000, 30 * 1000);
                }
            }
        }
        return callFactory;
    }
}
