/*
 * View callbacks for a request's loading, failure and success states.
 */
package com.dianping.kmmhd.base.ui.mvp;

import com.dianping.archive.DPObject;

public interface MvpView {

    void showLoadingView();

    void showLodeFaildView(String errMsg);

    void loadSuccess(DPObject dpObject);
}
