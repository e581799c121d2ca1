/*
 * Runnable that calls the phone fragment's focusCodeInput each time it runs.
 */
package com.meituan.android.yoda.fragment;

final class PhoneRunnable implements Runnable {
    private final CompletePhoneFragment fragment;

    private PhoneRunnable(CompletePhoneFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new Runnable that holds the given fragment.
     */
    public static Runnable create(CompletePhoneFragment fragment) {
        return new PhoneRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusCodeInput();
    }
}
