/*
 * Success and failure callbacks with empty default bodies; PluginRegistry installs a plain
 * instance when none is registered, so results are dropped unless a subclass handles them.
 */
package com.meituan.epassport.plugin;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.modules.login.model.User;

public class UserCallback {
    public void onSuccess(FragmentActivity activity, User user) {
    }

    public void onFailure(FragmentActivity activity, Throwable throwable) {
    }

}
