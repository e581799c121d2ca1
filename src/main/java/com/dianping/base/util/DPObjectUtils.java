/*
 * Null-safe helpers over DPObject: type and field checks, a shop's full name built from Name and
 * BranchName, and emptiness tests on its arrays.
 */
package com.dianping.base.util;

import android.text.TextUtils;

import com.dianping.archive.DPObject;

public class DPObjectUtils {
    /**
     * object是否为DPObject并且有该字段
     */
    public static boolean hasField(Object object, String name) {
        if (!isDPObject(object)) {
            return false;
        }
        return ((DPObject) object).contains(name);
    }

    /**
     * Object是否为DPObject结果
     */
    public static boolean isDPObject(Object object) {
        return (object instanceof DPObject);
    }

    /**
     * 返回店铺全名
     */
    public static String getDisplayName(DPObject shop) {
        String result = "";
        if (shop == null) {
            return result;
        }
        String name = shop.getString("Name");
        String branchName = shop.getString("BranchName");
        if (branchName != null && branchName.length() != 0) {
            // For example, Name "Cafe" with BranchName "East" gives "Cafe(East)".
            name += "(" + branchName + ")";
        }
        // If Name is null, the result begins with the text "null".
        return String.valueOf(name);
    }

    public static boolean isListEmpty(DPObject dpObject) {
        return isListEmpty(dpObject, null);
    }

    public static boolean isListEmpty(DPObject dpObject, String key) {
        if (dpObject != null) {
            // A null or empty key falls back to the "List" field.
            if (TextUtils.isEmpty(key)) {
                key = "List";
            }

            // A missing array and a zero-length array both count as empty, and a null dpObject
            // also returns true.
            if (dpObject.getArray(key) != null && dpObject.getArray(key).length != 0) {
                return false;
            }
        }

        return true;
    }

    public static boolean isEmpty(DPObject[] list) {
        return list == null || list.length == 0;
    }
}
