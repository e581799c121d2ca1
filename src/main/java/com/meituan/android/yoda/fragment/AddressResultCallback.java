/*
 * Adapts a ResultCallback so that its result becomes the history address fragment's checked items.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.ResultCallback;

import java.util.ArrayList;

final class AddressResultCallback implements ResultCallback {
    private final HistoryAddressFragment fragment;

    private AddressResultCallback(HistoryAddressFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultCallback create(HistoryAddressFragment fragment) {
        return new AddressResultCallback(fragment);
    }

    @Override
    public void onResult(Object result) {
        // This is a raw cast. A result that is not an ArrayList throws ClassCastException here,
        // while null passes the cast unchanged.
        fragment.updateCheckedItems((ArrayList) result);
    }
}
