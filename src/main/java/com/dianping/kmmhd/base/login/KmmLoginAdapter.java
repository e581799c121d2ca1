package com.dianping.kmmhd.base.login;

import com.dianping.kmmhd.base.R;
import com.meituan.epassport.core.controller.extra.DefaultPagerAdapter;

/**
 * Differs from DefaultPagerAdapter only in that a() returns R.layout.kmm_login_view.
 */
public class KmmLoginAdapter extends DefaultPagerAdapter{

    public KmmLoginAdapter(DefaultPagerAdapter.a_2 callback) {
        super(callback);
    }

    @Override
    protected int a() {
        return R.layout.kmm_login_view;
    }
}
