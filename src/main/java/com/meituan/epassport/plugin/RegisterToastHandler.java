/*
 * Default toast-only reaction to sign-up results: it shows fixed Chinese messages for success and
 * failure and does not use the user or throwable arguments.
 */
package com.meituan.epassport.plugin;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.utils.ToastUtils;

public class RegisterToastHandler {

    public void onRegisterSuccess(FragmentActivity activity, User user) {
        ToastUtils.show(activity, "注册成功");
    }

    public void onRegisterFailure(FragmentActivity activity, Throwable e) {
        ToastUtils.show(activity, "注册失败");
    }

}
