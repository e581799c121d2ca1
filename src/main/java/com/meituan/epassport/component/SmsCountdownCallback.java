/*
 * Bridges CountdownButton's completion event to SMSVerificationFragment.onCountdownComplete. The
 * fragment stays referenced for as long as the button keeps this listener.
 */
package com.meituan.epassport.component;

import com.meituan.epassport.core.view.CountdownButton;

final class SmsCountdownCallback implements CountdownButton.CompletionListener {
    private final SMSVerificationFragment fragment;

    private SmsCountdownCallback(SMSVerificationFragment fragment) {
        this.fragment = fragment;
    }

    private static CountdownButton.CompletionListener createInternal(SMSVerificationFragment fragment) {
        return new SmsCountdownCallback(fragment);
    }

    @Override
    public void onCountdownFinished() {
        // This is called once per finished countdown, as reported by the button.
        fragment.onCountdownComplete();
    }

    public static CountdownButton.CompletionListener create(SMSVerificationFragment fragment) {
        return new SmsCountdownCallback(fragment);
    }
}
