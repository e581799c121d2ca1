package com.dianping.kmmhd.pricelist.view;

/**
 * Minimal status callbacks: show an error message and hide the loading indicator.
 */
public interface PriceListStatusView {
    void showError(String msg);

    void hideLoading();
}
