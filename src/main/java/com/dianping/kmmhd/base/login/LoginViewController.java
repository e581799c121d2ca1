package com.dianping.kmmhd.base.login;

import android.view.ViewGroup;

import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

public class LoginViewController extends com.meituan.epassport.core.controller.a.a_2 {

    /**
     * KmmLoginActivity, in the same package, creates this with itself as the loading view and its
     * own mode().
     */
    protected LoginViewController(com.meituan.epassport.core.basis.c<BizApiResponse<User>> loadingView, ViewGroup container, int mode) {
        super(loadingView, container, mode);
    }

    @Override
    protected void a() {
        // Sets a KmmLoginAdapter on b, with this controller passed as the adapter's callback.
        b.setAdapter(new KmmLoginAdapter(this));
    }
}
