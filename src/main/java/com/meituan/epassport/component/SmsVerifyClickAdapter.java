/*
 * Forwards every click on its view, together with the clicked view, to
 * SMSVerificationFragment.onVerifyClick. The fragment stays referenced while the view holds this
 * listener.
 */
package com.meituan.epassport.component;

import android.view.View;

final class SmsVerifyClickAdapter implements View.OnClickListener {
    private final SMSVerificationFragment fragment;

    private SmsVerifyClickAdapter(SMSVerificationFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener createInternal(SMSVerificationFragment fragment) {
        return new SmsVerifyClickAdapter(fragment);
    }

    @Override
    public void onClick(View __view) {
        fragment.onVerifyClick(__view);
    }

    public static View.OnClickListener create(SMSVerificationFragment fragment) {
        return new SmsVerifyClickAdapter(fragment);
    }
}
