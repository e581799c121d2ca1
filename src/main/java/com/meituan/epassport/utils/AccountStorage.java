/*
 * Keeps the signed-in account in one private shared-preferences file. Token lifetimes are turned
 * into absolute times when they are saved. A second group of keys remembers the last login,
 * password and part key separately from the account. Clearing the account removes only the account
 * and tenant keys. All writes use apply, so they are committed asynchronously.
 */
package com.meituan.epassport.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.RefreshToken;
import com.meituan.epassport.modules.login.model.User;

/**
 * The signed-in account, kept in shared preferences. Token lifetimes are stored as absolute
 * seconds.
 */
public class AccountStorage {
    private static final String PREFS = "epassport_account";
    private static final String BIZ_ACCOUNT_ID = "biz_account_id";
    private static final String PART_TYPE = "part_type";
    private static final String PART_KEY = "part_key";
    private static final String LOGIN = "login";
    private static final String IS_WEAK_PASSWORD = "is_weak_password";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRE_IN = "expire_in";
    private static final String REFRESH_IN = "refresh_in";
    private static final String SAVED_LOGIN = "saved_login";
    private static final String SAVED_PASSWORD = "saved_password";
    private static final String SAVED_PART_KEY = "saved_part_key";
    private static final String TENANT_ID = "tenant_id";

    /**
     * Opens the file through the application context, so no activity or other short-lived context
     * is kept by the preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only opens the preferences once; nothing is read or written here.
     */
    public static void init(Context context) {
        prefs(context);
    }

    /**
     * Replaces every account key at once. The relative lifetimes are stored as now plus lifetime,
     * for example now 1000 and expireIn 7200 give 8200.
     */
    public static void saveUser(Context context, User user) {
        // Milliseconds are divided by 1000 so that the stored times are in seconds, the same unit
        // as the lifetimes added to them.
        long now = System.currentTimeMillis() / 1000;
        prefs(context).edit()
                .putInt(BIZ_ACCOUNT_ID, user.getBizAcctId())
                .putInt(PART_TYPE, user.getPartType())
                .putString(PART_KEY, user.getPartKey())
                .putString(LOGIN, user.getLogin())
                .putInt(IS_WEAK_PASSWORD, user.getIsWeakPassword())
                .putString(ACCESS_TOKEN, user.getAccessToken())
                .putString(REFRESH_TOKEN, user.getRefreshToken())
                .putLong(EXPIRE_IN, now + user.getExpireIn())
                .putLong(REFRESH_IN, now + user.getRefreshIn())
                .apply();
    }

    /**
     * Never null: without a signed-in account every field is empty.
     */
    public static User getUser(Context context) {
        SharedPreferences sp = prefs(context);
        // Missing keys give 0 or "". The stored long times are cast to int when they are passed to
        // User.
        return new User(sp.getInt(BIZ_ACCOUNT_ID, 0), sp.getInt(PART_TYPE, 0), sp.getString(PART_KEY, ""),
                sp.getString(LOGIN, ""), sp.getInt(IS_WEAK_PASSWORD, 0), sp.getString(ACCESS_TOKEN, ""),
                sp.getString(REFRESH_TOKEN, ""), (int) sp.getLong(EXPIRE_IN, 0), (int) sp.getLong(REFRESH_IN, 0));
    }

    public static User getAccount(Context context) {
        return getUser(context);
    }

    /**
     * The saved login, password and part key survive this call, so getLogin still returns the last
     * login after the account is cleared.
     */
    public static void clearAccount(Context context) {
        prefs(context).edit()
                .remove(BIZ_ACCOUNT_ID).remove(PART_TYPE).remove(PART_KEY).remove(LOGIN).remove(IS_WEAK_PASSWORD)
                .remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).remove(EXPIRE_IN).remove(REFRESH_IN).remove(TENANT_ID)
                .apply();
    }

    public static String getAccessToken(Context context) {
        return prefs(context).getString(ACCESS_TOKEN, "");
    }

    public static String getRefreshToken(Context context) {
        return prefs(context).getString(REFRESH_TOKEN, "");
    }

    /**
     * Replaces only the two tokens and their times. The account id, part key, login and
     * weak-password flag stay as they were.
     */
    public static void saveRefreshToken(Context context, RefreshToken token) {
        long now = System.currentTimeMillis() / 1000;
        prefs(context).edit()
                .putString(ACCESS_TOKEN, token.getAccessToken())
                .putString(REFRESH_TOKEN, token.getRefreshToken())
                .putLong(EXPIRE_IN, now + token.getExpireIn())
                .putLong(REFRESH_IN, now + token.getRefreshIn())
                .apply();
    }

    /**
     * From this time (seconds) on the token is refreshed when read.
     */
    public static long getRefreshStartTime(Context context) {
        return prefs(context).getLong(REFRESH_IN, 0);
    }

    /**
     * The absolute time in seconds at which the access token expires, or 0 when no account has
     * been saved.
     */
    public static long getTokenExpireTime(Context context) {
        return prefs(context).getLong(EXPIRE_IN, 0);
    }

    /**
     * This value is independent of the account keys and is not removed by clearAccount.
     */
    public static void saveLogin(Context context, String login) {
        prefs(context).edit().putString(SAVED_LOGIN, login).apply();
    }

    public static String getLogin(Context context) {
        return prefs(context).getString(SAVED_LOGIN, "");
    }

    /**
     * Login and password are converted with toString before they are stored, and the part key is
     * stored directly. All three overwrite the previous saved values.
     */
    public static void saveAccountLoginInfo(Context context, AccountLoginInfo info) {
        prefs(context).edit()
                .putString(SAVED_LOGIN, info.getLogin().toString())
                .putString(SAVED_PASSWORD, info.getPassword().toString())
                .putString(SAVED_PART_KEY, info.getPartKey())
                .apply();
    }

    /**
     * Reads the weak-password flag stored by saveUser or setStatus, with 0 when there is none.
     */
    public static int getPasswordStrength(Context context) {
        return prefs(context).getInt(IS_WEAK_PASSWORD, 0);
    }

    /**
     * Sets the weak-password status of the signed-in account; 0 once the password was changed.
     */
    public static void setStatus(Context context, int status) {
        prefs(context).edit().putInt(IS_WEAK_PASSWORD, status).apply();
    }

    /**
     * Copies the current part key into the tenant id key, or "" when no account has been saved.
     */
    public static void bindTenantId(Context context) {
        prefs(context).edit().putString(TENANT_ID, prefs(context).getString(PART_KEY, "")).apply();
    }

    public static void unbindTenantId(Context context) {
        prefs(context).edit().remove(TENANT_ID).apply();
    }
}
