package com.dianping.merchant.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dianping.accountservice.Account;
import com.dianping.accountservice.AccountListener;
import com.dianping.accountservice.LoginCallback;
import com.dianping.accountservice.LoginListener;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.apache.http.NameValuePair;
import com.dianping.helper.BroadcastHelper;
import com.dianping.util.ByteCodec;
import com.dianping.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantAccount implements Account {

    static MerchantAccount instance;
    public static final String KEY_SHOP_ID = "ShopId";
    public static final String KEY_EDPER = "Edper";
    public static final String KEY_ACCOUNT_NAME = "AccountName";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_INTER_CODE = "InterCode";
    public static final String KEY_REGION = "Region";
    public static final String KEY_UNIFY_TOKEN = "UnifyToken";
    public static final String KEY_USER_TYPE = "UserType";
    public static final String KEY_CUSTOMER_ID = "CustomerId";
    public static final String KEY_SHOP_ACCOUNT_ID = "ShopAccountId";

    /**
     * Listeners told by notifyAccountChanged and notifyProfileChanged; null is never added.
     */
    private final ArrayList<AccountListener> accountListeners = new ArrayList<AccountListener>();
    /**
     * Set by the latest login call; notifyAccountChanged invokes it once and then drops it.
     */
    private LoginCallback loginCallback;

    protected SharedPreferences preferences;

    /**
     * context from caller
     */
    protected Context context;
    /**
     * Decoded form of the stored profile string; setProfile replaces it and logout resets it to
     * null.
     */
    private DPObject cachedProfile;

    public MerchantAccount(Context appContext) {
        super();
        context = appContext;
        // Every account field lives in this private file, which logout and a corrupt stored
        // profile wipe entirely.
        preferences = context.getSharedPreferences("merchantaccount", Context.MODE_PRIVATE);
    }

    // 取到accountservice实例方法，在使用accountservice的地方都通过这个方法去取
    public static MerchantAccount getInstance(Context context) {
        // Created only on the first call; later calls return the same object and ignore the
        // context argument.
        if (instance == null) {
            instance = new MerchantAccount(context);
        }
        return instance;
    }

    @Override
    public DPObject getProfile() {
        if (cachedProfile == null) {
            String profileStr = preferences.getString(KEY_PROFILE, null);
            if (profileStr != null) {
                // Turns the string setProfile wrote with ByteCodec.encode back into the bytes
                // DPObject is built from.
                byte[] bytes = ByteCodec.decode(profileStr);
                cachedProfile = new DPObject(bytes, 0, bytes.length);
                // A stored profile lacking ShopId or Edper counts as corrupt: the cache is dropped
                // and every stored key is cleared, the saved token included.
                if (!cachedProfile.contains(KEY_SHOP_ID) || !cachedProfile.contains(KEY_EDPER)) {
                    cachedProfile = null;
                    preferences.edit().clear().commit();
                }
            }
        }
        // With nothing valid stored, an empty profile is built and cached, so callers get a
        // non-null object until setProfile or logout replaces it.
        if (cachedProfile == null) {
            cachedProfile = new DPObject("MerchantAccount").edit().generate();
        }
        return cachedProfile;
    }

    @Override
    public String getToken() {
        return "";
    }

    /**
     * Taken from the profile's ShopAccountId, so it is -1 when the profile lacks that key.
     */
    public int getAccountId() {
        return getShopAccountId();
    }

    @Override
    @Deprecated
    public String getAccountEdper() {
        return getEdper();
    }

    @Override
    public String getRefreshToken() {
        return null;
    }

    /**
     * The token the server last handed out (saved by saveNewToken), or null.
     */
    public String getNewToken() {
        return preferences.getString("newToken", null);
    }

    public void saveNewToken(String token) {
        // Only an explicit account id of 0 skips the write; a missing ShopAccountId reads as -1
        // and still passes.
        if (getAccountId() != 0) {
            preferences.edit().putString("newToken", token).apply();
        }
    }

    @Override
    public void login(LoginCallback callback) {
        login(callback, false, null);
    }

    @Override
    public void login(LoginCallback loginCallback, List<NameValuePair> pairs) {
        this.loginCallback = loginCallback;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://login"));
        // The context may be an application context rather than an Activity, and Android requires
        // NEW_TASK to start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same steps as the overload above; the kept callback fires once a later setProfile brings in
     * a different Edper.
     */
    public void login(LoginCallback callback, boolean silently, String customHead) {
        loginCallback = callback;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://login"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onLoginCancel(LoginCallback loginCallback) {

    }

    @Override
    public void addLoginListener(LoginListener loginListener) {

    }

    @Override
    public void addLoginListener(LoginListener loginListener,
                                 List<NameValuePair> pairs) {
    }

    @Override
    public void removeLoginListener(LoginListener loginListener) {
    }

    @Override
    public void logout() {
        // Read before the clear, because afterwards getEdper returns "".
        String edperBeforeLogout = getEdper();
        preferences.edit().clear().commit();
        // The next getProfile rereads the now-empty preferences and yields an empty profile.
        cachedProfile = null;
        if (edperBeforeLogout != null) {
            // With the preferences cleared getEdper is empty, so notifyAccountChanged sends the
            // logout broadcast.
            notifyAccountChanged();
        }
    }

    @Override
    public void setProfile(DPObject obj) {
        // The prior Edper decides below whether this counts as a new login or a refresh.
        String edperBeforeSetProfile = getEdper();
        // The whole profile is also encoded under KEY_PROFILE for getProfile. InterCode and Region
        // fall back to "+86" and "中国", the same defaults getInterCode and getRegion use.
        preferences.edit()
                .putInt(KEY_SHOP_ID, obj.getInt(KEY_SHOP_ID))
                .putString(KEY_EDPER, obj.getString(KEY_EDPER))
                .putString(KEY_ACCOUNT_NAME, obj.getString(KEY_ACCOUNT_NAME))
                .putString(KEY_PROFILE, ByteCodec.encode(obj.toByteArray()))
                .putString(KEY_INTER_CODE, null == obj.getString(KEY_INTER_CODE) ? "+86" : obj.getString(KEY_INTER_CODE))
                .putString(KEY_REGION, null == obj.getString(KEY_REGION) ? "中国" : obj.getString(KEY_REGION))
                .apply();
        // Replacing the cache directly lets getProfile return obj without decoding.
        cachedProfile = obj;
        String edperAfterSetProfile = getEdper();
        // Example: stored Edper "" and obj carries "abc", so they differ and the account counts as
        // changed; calling again with "abc" only reports a profile change.
        if (!edperAfterSetProfile.equals(edperBeforeSetProfile)) {// new account set profile
            // only login or logout will notify account changed
            notifyAccountChanged();
        } else if (edperAfterSetProfile.equals(edperBeforeSetProfile)) {// refresh account profile
            notifyProfileChanged();
        }
    }

    @Override
    public void addAccountChangeListener(AccountListener accountListener) {
        if (accountListener != null) {
            accountListeners.add(accountListener);
        }
    }

    @Override
    public void removeAccountChangeListener(AccountListener accountListener) {
        if (accountListener != null) {
            accountListeners.remove(accountListener);
        }
    }

    @Override
    public void clearLoginCallback() {
        loginCallback = null;
    }

    @Override
    public void onLoginResult(LoginListener loginListener) {

    }

    @Override
    public void onAccountInit() {

    }

    @Override
    public void onAccountReset() {
    }

    @Override
    public void onAccountDestroy() {
    }

    /**
     * The pending login callback runs first and is cleared so it fires once, then every listener
     * runs, then one broadcast chosen by the stored Edper: empty sends logout, anything else sends
     * login.
     */
    public void notifyAccountChanged() {
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(this);
            loginCallback = null;
        }
        for (AccountListener l : accountListeners) {
            l.onAccountChanged(this);
        }
        if (TextUtils.isEmpty(getAccountEdper())) {
            BroadcastHelper.sendBroadcast(DPApplication.instance()
                            .getApplicationContext(),
                    "com.dianping.account.logout", null);
        } else {
            BroadcastHelper.sendBroadcast(DPApplication.instance()
                            .getApplicationContext(),
                    "com.dianping.account.login", null);
        }
    }

    /**
     * Only listeners are told here; there is no callback and no broadcast, since the account
     * itself is the same.
     */
    public void notifyProfileChanged() {
        for (AccountListener l : accountListeners) {
            l.onProfileChanged(this);
        }
    }

    /**
     * Returns "" rather than null when no account is stored.
     */
    public String getEdper() {
        return preferences.getString(KEY_EDPER, "");
    }

    public String getAccountName() {
        return preferences.getString(KEY_ACCOUNT_NAME, "");
    }

    public String getPhoneNo() {
        return preferences.getString("PhoneNo", "");
    }

    /**
     * -1 when no shop id has been stored.
     */
    public int getShopId() {
        return preferences.getInt(KEY_SHOP_ID, -1);
    }

    /**
     * This getter and the next two read the cached profile rather than the preferences, and return
     * -1 when the key is absent.
     */
    public int getShopAccountId() {
        return getProfile().contains(KEY_SHOP_ACCOUNT_ID) ? getProfile().getInt(
                KEY_SHOP_ACCOUNT_ID) : -1;
    }

    public int getUserType() {
        return getProfile().contains(KEY_USER_TYPE) ? getProfile().getInt(
                KEY_USER_TYPE) : -1;
    }

    public int getCustomerId() {
        return getProfile().contains(KEY_CUSTOMER_ID) ? getProfile()
                .getInt(KEY_CUSTOMER_ID) : -1;
    }

    /**
     * Same default setProfile writes when the profile has no InterCode.
     */
    public String getInterCode() {
        return preferences.getString(KEY_INTER_CODE, "+86");
    }

    public String getRegion() {
        return preferences.getString(KEY_REGION, "中国");
    }

    /**
     * Writes only the preference; cachedProfile keeps its old Edper and no listener is told.
     */
    public void setEdper(String edper) {
        preferences.edit().putString(KEY_EDPER, edper).apply();
    }
}
