/*
 * View callbacks for showing a loaded CardDetail or a failure message.
 */
package com.dianping.kmmhd.pricelist.view;

import com.dianping.kmmhd.pricelist.entity.CardDetail;

public interface CardDetailView {
    void showDetail(CardDetail detail);

    void showFaild(String msg);
}
