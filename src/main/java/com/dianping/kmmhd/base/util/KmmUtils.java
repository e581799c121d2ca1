package com.dianping.kmmhd.base.util;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.helper.DensityUtils;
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

    /**
     * Gives each tab of the layout the left and right padding, in dp; the tabs sit in the layout's
     * first child.
     */
    public static void setTabPadding(Activity activity, TabLayout tabLayout, int left, int right) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setPadding(DensityUtils.dipToPx(activity, left), tab.getPaddingTop(),
                    DensityUtils.dipToPx(activity, right), tab.getPaddingBottom());
        }
    }
}
