/*
 * Fills the base presenter's request map from AccountLoginInfo and answers true to both of the
 * base class's check switches.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

/**
 * Account login of the login pages: the typed account only, with the weak-password and Yoda
 * checks on.
 */
class DefaultAccountPresenter extends AbsAccountPresenter {

    DefaultAccountPresenter(LoadingView2<BizApiResponse<User>> view) {
        super(view);
    }

    @Override
    protected void initPassportData(AccountLoginInfo loginInfo) {
        mLoginInfo = loginInfo;
        // Cleared first so keys from an earlier attempt never leak into this one.
        mAccountMap.clear();
        // Login and password must be non-null, as toString is called on them.
        mAccountMap.put("login", loginInfo.getLogin().toString());
        mAccountMap.put("password", loginInfo.getPassword().toString());
        // Ints go as decimal strings, e.g. partType 2 becomes "2"; a null part key is sent as an
        // empty value.
        mAccountMap.put("part_type", loginInfo.getPartType() + "");
        mAccountMap.put("part_key", loginInfo.getPartKey() == null ? "" : loginInfo.getPartKey());
        mAccountMap.put("remember_password", loginInfo.getRememberPwd() + "");
        mAccountMap.put("dynamic_bg_source", "");
    }

    @Override
    protected boolean isNeedWeakPassWord() {
        return true;
    }

    @Override
    protected boolean isNeedYoda() {
        return true;
    }
}
