/*
 * Used by LoginViewController.initAdapter, which passes the controller itself as the Callback for
 * the login pager.
 */
package com.dianping.kmmhd.base.login;

import com.dianping.kmmhd.base.R;
import com.meituan.epassport.core.controller.extra.DefaultPagerAdapter;

/**
 * Differs from DefaultPagerAdapter only in that getLayoutId() returns R.layout.kmm_login_view.
 */
public class KmmLoginAdapter extends DefaultPagerAdapter{

    public KmmLoginAdapter(DefaultPagerAdapter.Callback callback) {
        super(callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kmm_login_view;
    }
}
