/*
 * Runnable that tells the confirm-list adapter which position was chosen, using a position fixed
 * at creation.
 */
package com.meituan.android.yoda.fragment;

final class ConfirmItemRunnable implements Runnable {
    private final ConfirmListFragment.ConfirmListAdapter listener;
    private final int position;

    private ConfirmItemRunnable(ConfirmListFragment.ConfirmListAdapter listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    /**
     * Each call makes a new instance. Its position is captured now and read only later, when run
     * is called.
     */
    public static Runnable create(ConfirmListFragment.ConfirmListAdapter listener, int position) {
        return new ConfirmItemRunnable(listener, position);
    }

    @Override
    public void run() {
        // Each run repeats the same notification for the same position.
        listener.notifyItemChosen(position);
    }
}
