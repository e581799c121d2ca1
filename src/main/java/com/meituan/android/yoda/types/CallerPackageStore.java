package com.meituan.android.yoda.types;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the verify info and the caller's listener of each request code while its verification
 * runs. put builds the type checker from the info's riskLevel.
 */
public final class CallerPackageStore {
    private static final Map<String, CallerPackage> packages = new HashMap<>();

    private CallerPackageStore() { }

    public static synchronized void put(String requestCode, CallerPackage callerPackage) {
        if (TextUtils.isEmpty(requestCode) || callerPackage == null) {
            return;
        }
        if (callerPackage.typeChecker == null && callerPackage.yodaResult != null && callerPackage.yodaResult.data != null) {
            callerPackage.typeChecker = TypeChecker.create(String.valueOf(callerPackage.yodaResult.data.get("riskLevel")));
        }
        packages.put(requestCode, callerPackage);
    }

    public static synchronized CallerPackage find(String requestCode) {
        return requestCode == null ? null : packages.get(requestCode);
    }

    public static synchronized CallerPackage remove(String requestCode) {
        return requestCode == null ? null : packages.remove(requestCode);
    }
}
