package com.dianping.kmmhd.base.ui.mvp;

import android.os.Bundle;

import com.dianping.kmmhd.base.ui.dialog.CustomProgressDialog;

/**
 * A full screen of the app with its own layout and presenter. onCreate sets the layout, makes the
 * presenter, then calls initView, initData and setListener in that order.
 */
public abstract class KmmBaseActivity<P extends BasePresenter> extends com.dianping.kmmhd.base.ui.activity.KmmBaseActivity {

    protected P mPresenter;
    protected CustomProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        hideTitleBar();
        mPresenter = createPresenter();
        initView();
        initData();
        setListener();
    }

    public void showLoading() {
        showLoadingDialog("", true);
    }

    /**
     * Replaces a loading dialog already showing.
     */
    protected void showLoadingDialog(String msg, boolean cancelable) {
        hideLoadingDialog();
        loadingDialog = CustomProgressDialog.create(this);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        hideLoadingDialog();
        super.onDestroy();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract P createPresenter();
}
