/*
 * Adds success and failure callbacks for a card-type load to MvpView.
 */
package com.dianping.kmmhd.pricelist.view;

import com.dianping.archive.DPObject;
import com.dianping.kmmhd.base.ui.mvp.MvpView;

public interface CardListView extends MvpView {

    void loadTypeSuccess(DPObject object);

    void loadTypeFailView(String error);
}
