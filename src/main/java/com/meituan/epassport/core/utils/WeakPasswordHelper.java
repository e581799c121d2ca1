package com.meituan.epassport.core.utils;

import android.app.Activity;

import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.utils.AccountStorage;

public class WeakPasswordHelper {

    /**
     * Keeps the signed-in account while its weak password is being changed, so the change request
     * carries its token.
     */
    public static void saveUser(Activity activity, User user) {
        AccountStorage.saveUser(activity, user);
    }
}
