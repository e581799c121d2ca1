package com.dianping.kmmhd.base.util;

import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.permission.PermissionItem;

import java.util.List;

public class KmmUtils {

    /**
     * Whether the signed-in account holds the menu; the stored permission keeps the menu id in its
     * url.
     */
    public static boolean checkPermission(String menuId) {
        List<PermissionItem> permissions = UserManager.getInstance().getPermissions();
        if (permissions != null) {
            for (PermissionItem permission : permissions) {
                if (menuId != null && menuId.equals(permission.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }
}
