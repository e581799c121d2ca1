/*
 * Provides the default result handling for the registration screen. The protocol links only write
 * debug logs. Sign-up outcomes go to a callback registered in AccountGlobal when one exists, and
 * otherwise to the sign-up handler from PluginRegistry.
 */
package com.meituan.epassport.component.register;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.plugin.PluginRegistry;
import com.meituan.epassport.utils.Logger;

/**
 * 默认实现
 */
public class DefaultRegisterActivity extends AbsPrettyRegisterActivity {
    private static final String TAG = "DefaultRegisterActivity";

    @Override
    protected void onPrivacyClick() {
        Logger.debug(TAG, "onPrivacyClick");
    }

    @Override
    protected void onPolicyClick() {
        Logger.debug(TAG, "onPolicyClick");
    }

    @Override
    protected void onSuccess(User user) {
        // A registered callback takes priority over the plugin handler, and resetSignUpCallback is
        // called right after it is notified; onFailure follows the same pattern.
        EPassportSDK.ISignUpCallback signUpCallback = AccountGlobal.INSTANCE.getSignUpCallback();
        if (signUpCallback != null) {
            signUpCallback.onSignUpSuccess(this, user);
            AccountGlobal.INSTANCE.resetSignUpCallback(this);
        } else {
            PluginRegistry.getInstance().getSignUpHandler().onRegisterSuccess(this, user);
        }
    }

    @Override
    protected void onFailure(Throwable throwable) {
        EPassportSDK.ISignUpCallback signUpCallback = AccountGlobal.INSTANCE.getSignUpCallback();
        if (signUpCallback != null) {
            signUpCallback.onSignUpFailure(this, throwable);
            AccountGlobal.INSTANCE.resetSignUpCallback(this);
        } else {
            PluginRegistry.getInstance().getSignUpHandler().onRegisterFailure(this, throwable);
        }
    }
}
