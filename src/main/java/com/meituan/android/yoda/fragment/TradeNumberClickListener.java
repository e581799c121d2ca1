/*
 * Click listener that reports a trade number, captured at creation, to the trade-number fragment
 * along with the clicked view.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class TradeNumberClickListener implements View.OnClickListener {
    private final TradeNumberFragment fragment;
    /**
     * Final, so each click reports the number given to create, not whatever a reused view shows
     * later.
     */
    private final String number;

    private TradeNumberClickListener(TradeNumberFragment fragment, String number) {
        this.fragment = fragment;
        this.number = number;
    }

    public static View.OnClickListener create(TradeNumberFragment fragment, String number) {
        return new TradeNumberClickListener(fragment, number);
    }

    @Override
    public void onClick(View view) {
        // The number comes first and the view second.
        fragment.onTradeNumberClick(number, view);
    }
}
