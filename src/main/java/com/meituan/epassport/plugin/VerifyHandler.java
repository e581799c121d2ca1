/*
 * Default reactions to account and phone verification results, each of which only shows a fixed
 * toast, plus a helper that tags an Intent with a behavior code.
 */
package com.meituan.epassport.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.utils.ToastUtils;

public class VerifyHandler {

    public void onAccountVerified(FragmentActivity activity, User user) {
        ToastUtils.show(activity, "账号验证成功");
    }

    public void onAccountVerifyFailed(FragmentActivity activity, Throwable e) {
        ToastUtils.show(activity, "账号验证失败");
    }

    public void onPhoneVerified(FragmentActivity activity, User user) {
        ToastUtils.show(activity, "手机号验证成功");
    }

    public void onPhoneVerifyFailed(FragmentActivity activity, Throwable e) {
        ToastUtils.show(activity, "手机号验证失败");
    }


    /**
     * Stores the code under the "Behavior" key in a new Bundle; putExtras merges it into the
     * intent's extras, replacing any earlier value under that key.
     */
    public void putBehavior(Intent intent, int behaviorCode){
        Bundle args = new Bundle();
        args.putInt("Behavior", behaviorCode);
        intent.putExtras(args);
    }
}
