/*
 * Holds the signed-in user, caching a UserInfo in memory, persisting it as JSON in shared
 * preferences and keeping the merchant account profile in step with it. Sign-in data arrives
 * through saveFromDPObject, which builds the UserInfo, stores it, refreshes the profile and saves
 * the permission menu. fillAccount combines this user with ShopInfoManager's current shop, so the
 * setter in either manager rebuilds the profile. logout clears both stored entries and then the
 * account service session.
 */
package com.dianping.kmmhd.base.login;

import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.permission.PermissionItem;
import com.dianping.kmmhd.base.util.AppLog;
import com.dianping.kmmhd.base.util.GsonUtil;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.dianping.merchant.account.MerchantAccount;
import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.utils.AccountStorage;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

    /**
     * Lazily loaded cache; null means either no one is signed in or nothing has been read yet.
     */
    private UserInfo userInfo;

    public synchronized static UserManager getInstance() {
        return UserManager.SingletonHolder.INSTANCE;
    }

    public UserInfo getUserInfo() {
        // While nothing is stored, every call reads preferences and logs again.
        if (userInfo == null) {
            String userJson = SharedPrefsUtil.getString(KmmApplication.getInstance(), SharedPrefsUtil.USER_INFO_KEY);
            if(!MoneyUtils.isEmpty(userJson)){
                userInfo = GsonUtil.getInstance().fromJson(userJson, UserInfo.class);
            }
            AppLog.warn("root_login", "getUserInfo-->" + userJson);
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        String user = GsonUtil.getInstance().toJson(userInfo);
        AppLog.warn("root_login", "saveUserInfo-->" + user);
        SharedPrefsUtil.putString(KmmApplication.getInstance(), SharedPrefsUtil.USER_INFO_KEY, user);
        // Rebuilds the profile right after saving, so a new user reaches the account service at
        // once.
        fillAccount();
    }

    /**
     * The merchant account that the web pages and their bridge read gets the signed-in user, the
     * current shop (its poi id, kept in status) and the sign-in's access token as its Edper.
     */
    void fillAccount() {
        UserInfo user = getUserInfo();
        ShopInfo shop = ShopInfoManager.getInstance().getShopInfo();
        // With no signed-in user the profile is left as it was; with no current shop, the shop id
        // is written as -1.
        if (user != null) {
            DPApplication.instance().accountService().setProfile(new DPObject("MerchantAccount").edit()
                    .putInt(MerchantAccount.KEY_SHOP_ACCOUNT_ID, user.getUserAccountId())
                    .putString(MerchantAccount.KEY_ACCOUNT_NAME, user.getUserAccountName())
                    .putInt(MerchantAccount.KEY_SHOP_ID, shop == null ? -1 : shop.getStatus())
                    .putString(MerchantAccount.KEY_EDPER, AccountStorage.getAccessToken(KmmApplication.getInstance()))
                    .generate());
        }
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    public void savePermissions(DPObject[] menuList) {
        // A null or empty array writes nothing, so the list saved before stays.
        if(menuList != null && menuList.length > 0) {
            List<PermissionItem> permissionItems = new ArrayList<>();
            // Each menu entry becomes one PermissionItem, kept in the array's order.
            for (DPObject permission:menuList) {
                PermissionItem permissionItem = new PermissionItem();
                permissionItem.setSubtitle(permission.getString("icon"));
                permissionItem.setIcon(permission.getString("name"));
                permissionItem.setTitle(permission.getString("url"));
                permissionItem.setUrl(permission.getString("menuID"));
                permissionItems.add(permissionItem);
            }
            String menuListStr = GsonUtil.getInstance().toJson(permissionItems);
            SharedPrefsUtil.putString(KmmApplication.getInstance(), SharedPrefsUtil.PERMISSION_LIST_KEY, menuListStr);
        }
    }

    public List<PermissionItem> getPermissions() {
        String menuListStr = SharedPrefsUtil.getString(KmmApplication.getInstance(), SharedPrefsUtil.PERMISSION_LIST_KEY);
        // Nothing is cached: each call parses whatever savePermissions last stored into a new
        // list.
        return GsonUtil.getInstance().fromJson(menuListStr,
                new TypeToken<ArrayList<PermissionItem>>() {
                });
    }

    public void logout() {
        // Each stored entry is removed before its setter runs, and the account service logs out
        // only after both managers have set their cached objects to null.
        SharedPrefsUtil.remove(KmmApplication.getInstance2(), SharedPrefsUtil.USER_INFO_KEY);
        UserManager.getInstance().setUserInfo(null);
        SharedPrefsUtil.remove(KmmApplication.getInstance2(), SharedPrefsUtil.CURRENT_SHOP_INFO_KEY);
        ShopInfoManager.getInstance().setShopInfo(null);
        DPApplication.instance().accountService().logout();
    }

    private static class SingletonHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    /**
     * Reads the sign-in response fields by name and stores the user, which also rebuilds the
     * profile. Permissions are saved afterwards, so a response without permissionList keeps the
     * old ones.
     */
    public void saveFromDPObject(DPObject obj) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccountType(obj.getInt("userAccountType"));
        userInfo.setRoleId(obj.getInt("roleID"));
        userInfo.setEmployeeId(obj.getInt("employeeID"));
        userInfo.setBusinessType(obj.getInt("businessType"));
        userInfo.setUserAccountId(obj.getInt("userAccountID"));
        userInfo.setRoleName(obj.getString("roleName"));
        userInfo.setUserAccountName(obj.getString("userAccountName"));
        setUserInfo(userInfo);

        DPObject[] menuDPList = obj.getArray("permissionList");
        if (null != menuDPList && menuDPList.length > 0) {
            savePermissions(menuDPList);
        }
    }
}
