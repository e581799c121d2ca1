/*
 * Runnable that makes the history address fragment adjust its list height whenever it is run.
 */
package com.meituan.android.yoda.fragment;

final class AddressRunnable implements Runnable {
    private final HistoryAddressFragment fragment;

    private AddressRunnable(HistoryAddressFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new instance that keeps a reference to the given fragment.
     */
    public static Runnable create(HistoryAddressFragment fragment) {
        return new AddressRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.adjustListHeight();
    }
}
