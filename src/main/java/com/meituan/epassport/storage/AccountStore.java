/*
 * Singleton layer over AccountDbHelper that also syncs with AccountStorage preferences. saveUser
 * turns relative expiry times into absolute seconds before it writes. getUsers first upserts the
 * account held in preferences and then returns every stored row.
 */
package com.meituan.epassport.storage;

import android.content.Context;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.utils.AccountStorage;

import java.util.ArrayList;
import java.util.List;

public class AccountStore {

    /**
     * Created when the class loads, and it reads the context from EPassportSDK, so the SDK must
     * already have its context when getInstance is first called.
     */
    private static final AccountStore INSTANCE = new AccountStore();

    private AccountDbHelper dbHelper;
    private Context context;

    private AccountStore() {
        context = EPassportSDK.getInstance().getContext();
        dbHelper = new AccountDbHelper(context);
    }

    public static AccountStore getInstance() {
        return INSTANCE;
    }


    @UiThread
    public boolean saveUser(User user) {
        // 将相对有效期换算为以秒计的绝对时间
        long tokenExpiredTime = System.currentTimeMillis() / 1000;

        boolean result = false;
        // An empty login skips both the conversion and the write, and the method returns false.
        if (!TextUtils.isEmpty(user.getLogin())) {
            // Example: at 1,000,000 seconds, an expireIn of 7200 is stored as 1,007,200. The User
            // object is changed in place, so saving the same object twice adds the offset twice.
            user.setExpireIn((int) (user.getExpireIn() + tokenExpiredTime));
            user.setRefreshIn((int) (user.getRefreshIn() + tokenExpiredTime));
            result = dbHelper.upsertUser(user);
        }
        return result;
    }

    public boolean saveUserPreference(User user) {
        AccountStorage.saveUser(context, user);
        return true;
    }

    @UiThread
    public List<User> getUsers() {
        List<User> accounts = new ArrayList<>();
        User user = AccountStorage.getUser(context);
        // The account from preferences is written to the database only when both its login and its
        // access token are present, so a logged-out or partial record creates no row.
        if (!TextUtils.isEmpty(user.getLogin()) && !TextUtils.isEmpty(user.getAccessToken())) {
            dbHelper.upsertUser(user);
        }
        // The result contains only database rows, read after the upsert above, so it includes the
        // preference account when that write took place.
        accounts.addAll(dbHelper.queryAllUsers());
        return accounts;
    }


    @UiThread
    public boolean clearUsers(Context context) {
        // Returns true if the table was already empty or if rows were deleted.
        return dbHelper.clearAccounts();
    }


}
