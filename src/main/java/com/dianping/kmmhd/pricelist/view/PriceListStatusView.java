package com.dianping.kmmhd.pricelist.view;

/**
 * Minimal status callbacks: show the cache size and hide the loading indicator.
 */
public interface PriceListStatusView {
    void showCacheSize(String size);

    void hideLoading();
}
