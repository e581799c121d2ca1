package com.meituan.android.mtnb;

import com.meituan.android.mtnb.auth.DefaultAccountHandler;
import com.meituan.android.mtnb.basicBusiness.core.DefaultCoreModule;
import com.meituan.android.mtnb.fingerprint.FingerprintModule;
import com.meituan.android.mtnb.message.MessageModule;
import com.meituan.android.mtnb.network.NetworkModule;
import com.meituan.android.mtnb.pay.PayModule;
import com.meituan.android.mtnb.share.DefaultShareModule;

/**
 * The router the host hands to BridgeManager.setHandlerClass: the default modules, and the core,
 * account and share modules made concrete, with pay, network, fingerprint and message.
 */
public class DefaultMessageRouter extends AbstractMessageRouter {
    public DefaultMessageRouter() {
        super();
        try {
            register(new DefaultCoreModule());
            register(new DefaultAccountHandler());
            register(new DefaultShareModule());
            register(new PayModule());
            register(new NetworkModule());
            register(new FingerprintModule());
            register(new MessageModule());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
