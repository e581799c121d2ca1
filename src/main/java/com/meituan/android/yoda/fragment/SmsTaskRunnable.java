/*
 * Runnable that calls the SMS fragment's focusPhoneInput each time it runs.
 */
package com.meituan.android.yoda.fragment;

final class SmsTaskRunnable implements Runnable {
    private final SmsFragment fragment;

    private SmsTaskRunnable(SmsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new Runnable that holds the given fragment.
     */
    public static Runnable create(SmsFragment fragment) {
        return new SmsTaskRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusPhoneInput();
    }
}
