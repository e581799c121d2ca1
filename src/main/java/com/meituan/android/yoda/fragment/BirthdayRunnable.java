/*
 * Runnable that calls the birthday fragment's focusInput each time it runs.
 */
package com.meituan.android.yoda.fragment;

final class BirthdayRunnable implements Runnable {
    private final CompleteBirthdayFragment fragment;

    private BirthdayRunnable(CompleteBirthdayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new Runnable that holds the given fragment.
     */
    public static Runnable create(CompleteBirthdayFragment fragment) {
        return new BirthdayRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusInput();
    }
}
