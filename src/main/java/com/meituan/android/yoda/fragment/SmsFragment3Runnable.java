package com.meituan.android.yoda.fragment;

/**
 * Shows the keyboard for the SmsFragment's code input once the send has succeeded.
 */
final class SmsFragment3Runnable implements Runnable {
    private final SmsFragment fragment;

    private SmsFragment3Runnable(SmsFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(SmsFragment fragment) {
        return new SmsFragment3Runnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusCodeInput();
    }
}
