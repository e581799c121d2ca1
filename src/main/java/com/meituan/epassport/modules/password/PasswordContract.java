/*
 * Declares the two sides of the password-reset screen. View2 lists the callbacks the presenter
 * uses to report results. Presenter lists the steps the view triggers, such as requesting codes,
 * verifying them and submitting the new password.
 */
package com.meituan.epassport.modules.password;

import com.meituan.epassport.base.BaseView2;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;

public interface PasswordContract {

    interface View2 extends BaseView2 {
        void getMaskPhoneSuccess(PhoneInfo phone);

        void countdownSmsCode();

        void countdownSmsPassword();

        void showFinishDialog();

        void showNextPager();

        void showAccountList(AccInfo accinfo);
    }

    interface Presenter {

        void setLogin(String login);

        void setPartKey(String partKey);

        void submitSmsCode(String smsCode);

        void resetPasswordByAccount(String newPassword);

        void resetPasswordByMobile(String newPassword);

        void submitMobileCode(String smsCode, String mobile, String interCode);

        void requestSmsCode(String mobile, String interCode);

        void clearSubscriptions();

        void requestMaskPhone(String partKey, String login);

        /**
         * codeBack decides whether a successfully sent password SMS also moves the view to the
         * next page.
         */
        void requestPasswordSms(boolean codeBack);
    }

}
