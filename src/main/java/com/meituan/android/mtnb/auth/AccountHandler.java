/*
 * Registers the "account" bridge module's three JS actions. login and logout use handler classes a
 * subclass supplies, while getUserInfo always uses UserInfoHandler.
 */
package com.meituan.android.mtnb.auth;

import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.mtnb.ModuleBase;

/**
 * account bridge module.
 */
public abstract class AccountHandler extends ModuleBase {

    public AccountHandler() throws Exception {
    }

    @Override
    protected void registerHandlers() throws Exception {
        register("login", getLoginHandlerClass());
        register("logout", getLogoutHandlerClass());
        register("getUserInfo", UserInfoHandler.class);
    }

    protected abstract Class<? extends JsHandler> getLoginHandlerClass();

    protected abstract Class<? extends JsHandler> getLogoutHandlerClass();

    @Override
    protected String getName() {
        // Module name returned to ModuleBase for the actions registered above.
        return "account";
    }
}
