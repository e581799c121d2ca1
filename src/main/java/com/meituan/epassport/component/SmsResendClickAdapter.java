/*
 * Forwards every click on its view, together with the clicked view, to
 * SMSVerificationFragment.resendSms. The fragment stays referenced while the view holds this
 * listener.
 */
package com.meituan.epassport.component;

import android.view.View;

final class SmsResendClickAdapter implements View.OnClickListener {
    private final SMSVerificationFragment fragment;

    private SmsResendClickAdapter(SMSVerificationFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener createInternal(SMSVerificationFragment fragment) {
        return new SmsResendClickAdapter(fragment);
    }

    @Override
    public void onClick(View __view) {
        fragment.resendSms(__view);
    }

    public static View.OnClickListener create(SMSVerificationFragment fragment) {
        return new SmsResendClickAdapter(fragment);
    }
}
