/*
 * Routes a click on one address row to the adapter's onItemClick, along with the item and position
 * captured when the listener was made. Both values are final, so every later click reports exactly
 * those two values.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class AddressItemClickListener implements View.OnClickListener {
    private final HistoryAddressFragment.AddressAdapter listener;
    private final HistoryAddressFragment.CheckableItem item;
    private final int position;

    private AddressItemClickListener(HistoryAddressFragment.AddressAdapter listener, HistoryAddressFragment.CheckableItem item, int position) {
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance, and it is
     * typed as a plain View.OnClickListener.
     */
    public static View.OnClickListener create(HistoryAddressFragment.AddressAdapter listener, HistoryAddressFragment.CheckableItem item, int position) {
        return new AddressItemClickListener(listener, item, position);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed through as well.
        listener.onItemClick(item, position, view);
    }
}
