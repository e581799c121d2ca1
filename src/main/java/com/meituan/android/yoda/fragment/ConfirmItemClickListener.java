/*
 * Reports a click on one confirm-list row to the adapter's onItemClicked, using the row position
 * fixed when the listener was created.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class ConfirmItemClickListener implements View.OnClickListener {
    private final ConfirmListFragment.ConfirmListAdapter listener;
    /**
     * Final, so a click reports the creation-time position even if the row is later reused for
     * another position.
     */
    private final int position;

    private ConfirmItemClickListener(ConfirmListFragment.ConfirmListAdapter listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public static View.OnClickListener create(ConfirmListFragment.ConfirmListAdapter listener, int position) {
        return new ConfirmItemClickListener(listener, position);
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes along with the position.
        listener.onItemClicked(position, view);
    }
}
