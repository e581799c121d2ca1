package com.dianping.kmmhd.base.login;

import android.view.ViewGroup;

import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.controller.LoginController;

import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

public class LoginViewController extends LoginController {

    /**
     * KmmLoginActivity, in the same package, creates this with itself as the loading view and its
     * own mode().
     */
    protected LoginViewController(LoadingView2<BizApiResponse<User>> loadingView, ViewGroup container, int mode) {
        super(loadingView, container, mode);
    }

    @Override
    protected void initAdapter() {
        // Sets a KmmLoginAdapter on the pager, with this controller passed as the adapter's callback.
        viewPager.setAdapter(new KmmLoginAdapter(this));
    }
}
