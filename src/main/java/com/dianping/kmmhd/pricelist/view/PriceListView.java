/*
 * Price list screen callbacks: card type filters, a page of cards with paging flags, filters and
 * cards together, an error message or an empty state.
 */
package com.dianping.kmmhd.pricelist.view;

import com.dianping.kmmhd.pricelist.entity.CardDetail;
import com.dianping.kmmhd.pricelist.entity.CardTypeFilter;

import java.util.List;

public interface PriceListView{
    void showCards(List<CardTypeFilter> cardTypes);

    void showCardPage(List<CardDetail> cardDetails, int page, boolean showLoadMore, boolean showLoading);

    void showCardsAndItems(List<CardTypeFilter> cardTypes, List<CardDetail> cardDetails, int page,boolean hasMore);
    void showError(String msg);


    void showEmpty(String msg);

}
