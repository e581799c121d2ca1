/*
 * Runnable that calls the password fragment's focusInput each time it runs.
 */
package com.meituan.android.yoda.fragment;

final class PwdRunnable implements Runnable {
    private final PwdFragment fragment;

    private PwdRunnable(PwdFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call makes a new instance that holds the given fragment.
     */
    public static Runnable create(PwdFragment fragment) {
        return new PwdRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusInput();
    }
}
