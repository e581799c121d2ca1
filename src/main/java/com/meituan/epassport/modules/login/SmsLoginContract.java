/*
 * Declares a presenter and view for sending an SMS guarded by a captcha. The presenter sends the
 * SMS, fetches and checks a captcha, or submits the captcha and SMS together. The view supplies
 * the behavior and receives the sent notice, the login outcome and countdown ticks.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView2;
import com.meituan.epassport.modules.login.model.User;

public interface SmsLoginContract {
    interface Presenter {
        void sendSms(String mobile, String token, String key, String behavior);
        void requestCaptcha(String scene, String tip);
        void verifyCaptcha(String code, String vToken, String key, String mobile);
        void submitCaptchaSms(String captchaCode, String mobile, String token, String scene, String key, String behavior);
        void unsubscribe();
    }

    interface View2 extends BaseView2 {
        int getBehavior();
        void smsAlreadySend();
        void loginSuccess(User user);
        void loginFailed(Throwable throwable);
        void countdown(int second);
    }
}
