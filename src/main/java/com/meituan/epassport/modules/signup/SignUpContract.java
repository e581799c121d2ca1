/*
 * Links the sign-up presenter to the view it drives. The presenter requests a code and submits the
 * form, and the view hears back through the countdown, next-step, success and failure callbacks.
 */
package com.meituan.epassport.modules.signup;

import com.meituan.epassport.modules.login.model.User;

/**
 * Sign-up with a phone, its SMS code and a password.
 */
public interface SignUpContract {

    interface Presenter {
        void sendSmsCode(String phone, String interCode);

        void signUp(String interCode, String phone, String smsCode, String password);
    }

    interface View2 {
        void countdownMsgCode();

        void showNextPager();

        void signUpSuccess(User user);

        void signUpFailure(Throwable throwable);
    }
}
