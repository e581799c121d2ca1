/*
 * Declares the presenter and view for SMS-code login. The presenter sends a code and logs in with
 * it. The view receives countdown ticks, a sent notice, login results and a weak-password code.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView2;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.User;

public interface MobileLoginContract {
    interface Presenter {
        void loginWithSms(MobileLoginInfo loginInfo);
        void sendSmsCode(RetrieveInfo retrieveInfo);
        void unsubscribe();
    }

    interface View2 extends BaseView2 {
        void countdown(int seconds);
        void onSmsSent();
        void onLoginSuccess(User user);
        void onLoginFailed(Throwable error);
        int getBehavior();
        void onUserUpdated(User user);
        void setBehavior(int behavior);
        /**
         * Receives the current behavior when the logged-in user has a weak password; it is called
         * before the success callbacks run.
         */
        void showErrorCode(int behavior);
    }
}
