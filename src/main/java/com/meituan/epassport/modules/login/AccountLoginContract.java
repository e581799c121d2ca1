/*
 * Declares both sides of the account-and-password login screen. The presenter takes an
 * AccountLoginInfo and can drop its pending requests. The view is driven by that presenter with
 * progress, results and error dialogs, and with hand-offs to captcha or SMS verification.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView2;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.errorhanding.ErrorDialogConfig;

public interface AccountLoginContract {
    interface Presenter {
        void login(AccountLoginInfo loginInfo);
        void unsubscribe();
    }

    interface View2 extends BaseView2 {
        boolean isLoginPending();

        void showWeakPasswordPrompt(int behavior);

        void restoreLoginInfo(AccountLoginInfo loginInfo);

        void onLoginSuccess(User user);

        void showErrorDialog(ErrorDialogConfig dialogConfig);

        void showCaptcha(String tip, String scene, String siteId, String bizId);

        void showSmsVerification(String account, String password, String mobile, String partKey, String bgSource, String partType);

        void onLoginFailed(Throwable error);

        /**
         * The presenter reads this at each step: 0 sends results to this view's own callbacks, and
         * 1 sends them to the plugin verify handler.
         */
        int getBehavior();

        void onUserUpdated(User user);

        void setBehavior(int behavior);
    }
}
