/*
 * Reads tracking data from views that implement GAViewDotter: their position, a cloned user-info
 * object, an element id and event entities. Views of any other type give defaults or null.
 */
package com.dianping.judas.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventInfo;

/**
 * GA工具类
 *
 */
public class GAViewUtils {
    /**
     * 获取GA埋点的顺序position
     * @param view
     * @return
     */
    public static int getGAPosition(View view) {
        // Integer.MAX_VALUE is returned when the view is not a dotter or carries no position.
        int gaPosition = Integer.MAX_VALUE;
        if (view instanceof GAViewDotter) {
            GAUserInfo uInfo = ((GAViewDotter) view).getGAUserInfo();
            if (uInfo != null && uInfo.position != null) {
                gaPosition = uInfo.position;
            }
        }
        return gaPosition;
    }

    /**
     * 获取GAUserInfo数据的Cope(克隆拷贝)。 这里返回的是实例的克隆拷贝类。这样的话，之后对于数据的修改，不会影响到当前实例。
     * @return
     */
    public static @Nullable
    GAUserInfo getGAUserInfoCopy(View view) {
        if (view != null && view instanceof GAViewDotter) {
            GAUserInfo uInfo = ((GAViewDotter) view).getGAUserInfo();
            // The clone is returned so that callers can change it without touching the view's own
            // user info.
            return uInfo != null ? (GAUserInfo) uInfo.clone() : null;
        }
        return null;
    }

    /**
     * 获取VIEW的elementId
     * @param view
     * @return
     */
    public static String getGAElementId(View view) {
        if (view == null) {
            return "";
        }

        String elementId = "";

        if (view instanceof GAViewDotter) {
            elementId = ((GAViewDotter) view).getGAString();
        }

        // Falls back to the resource entry name, keeping the part after the last "/", so
        // "pkg:id/btn_ok" gives "btn_ok". A view without an id fails the lookup and keeps the
        // previous empty or null value.
        if (TextUtils.isEmpty(elementId)) {
            // 使用ResourceName 系统worksfine，这里先catch住，防止极端出问题的情况下，引起APP CRASH
            try {
                String resourceName = view.getResources().getResourceName(view.getId());
                elementId = resourceName.substring(resourceName.lastIndexOf("/") + 1);
            } catch (Exception exception) {
                GALog.debug("get elementId failed, no view.getId()");
            }
        }
        return elementId;
    }

    public static EventInfo getEventEntity(View view, String type) {
        if (view == null) {
            return null;
        }
        if (!(view instanceof GAViewDotter)) {
            return null;
        }
        // type must be non-null; any value other than "click" or "view" yields null.
        if (type.equals("click")) {
            return ((GAViewDotter) view).buildEntity(GAViewDotter.EventType.CLICK);
        } else if (type.equals("view")) {
            return ((GAViewDotter) view).buildEntity(GAViewDotter.EventType.VIEW);
        }
        return null;
    }

    /**
     * 返回该view的GAUserInfo的name字段
     * @return
     */
    public static String getGAUserInfoName(View view) {
        // Reads the name from the copy, so it is null when the view has no user info.
        GAUserInfo userInfo = getGAUserInfoCopy(view);
        return userInfo != null ? userInfo.name : null;
    }


}
