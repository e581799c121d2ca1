/*
 * Reads data from android.app.SearchableInfo objects through reflection, passing them around as
 * Parcelable or Object. getSearchableInfo asks the SearchManager for a search activity's info, and
 * the other methods call no-argument methods on the returned object. Each Method that is looked up
 * is kept for reuse on later calls, either in a static field or, for invokeStringMethod, in a map
 * keyed by method name. Failures are printed and turned into a null or zero result instead of
 * being thrown.
 */
package com.dianping.util;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * An helper for SearchableInfo instance
 *
 */
public class SearchableInfoHelper {

    /**
     * Each of these is resolved on first successful lookup and kept for the life of the process;
     * nothing here clears them.
     */
    private static Method getSearchableInfoMethod;
    private static Method getSearchableInfoWithFlagMethod;
    private static Method getHintIdMethod;
    private static Method getSearchActivityMethod;

    /**
     * Keyed by method name only, so a Method resolved against one class is reused for every later
     * target passed with that name.
     */
    private static HashMap<String, Method> methodCache = new HashMap<>();

    /**
     * Obtain a Searchable object for a given Context.
     *
     * @param context                     the context to use
     * @param componentName               the search activity
     * @return Searchable the android.app.SearchableInfo
     */
    public static Parcelable getSearchableInfo(Context context, ComponentName componentName) {
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        Parcelable searchableInfo = null;
        try {
            // Tries the one-argument overload first; if its lookup or invocation throws, the
            // overload that also takes a boolean is tried with false.
            if (getSearchableInfoMethod == null) {
                getSearchableInfoMethod = SearchManager.class.getMethod("getSearchableInfo", ComponentName.class);
            }
            searchableInfo = (Parcelable) getSearchableInfoMethod.invoke(searchManager, componentName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (getSearchableInfoWithFlagMethod == null) {
                    getSearchableInfoWithFlagMethod = SearchManager.class.getMethod("getSearchableInfo", ComponentName.class, boolean.class);
                }
                searchableInfo = (Parcelable) getSearchableInfoWithFlagMethod.invoke(searchManager, componentName, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Null when both attempts failed.
        return searchableInfo;
    }

    /**
     * Returns the hint id of the searchable via reflection, or 0 on failure.
     *
     * @param searchable               android.app.SearchableInfo
     */
    public static int getHintId(Object searchable) {
        int hintId = 0;
        try {
            if (searchable != null) {
                if (getHintIdMethod == null) {
                    // The Method comes from the class of the first non-null searchable and is
                    // reused for every later argument.
                    getHintIdMethod = searchable.getClass().getMethod("getHintId");
                }
                // The result is cast to Integer and unboxed; a null or non-Integer result throws,
                // is caught, and leaves 0.
                hintId = (int) getHintIdMethod.invoke(searchable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (hintId);
    }

    /**
     * Calls the named public no-argument method on target and returns its String result. It
     * returns null when target is null, when the method is missing or throws, or when the result
     * is not a String. A target whose class cannot take the Method cached under that name fails at
     * invoke and also yields null.
     */
    public static String invokeStringMethod(Object target, String method) {
        String rst = null;
        try {
            if (target != null) {
                Method targetMethod = methodCache.get(method);
                if (targetMethod == null) {
                    targetMethod = target.getClass().getMethod(method);
                    methodCache.put(method, targetMethod);
                }
                rst = (String) targetMethod.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * Follows the same pattern as getHintId: the Method is cached from the first non-null
     * argument, and null input or any failure gives null.
     */
    public static ComponentName getSearchActivity(Object searchable) {
        ComponentName rst = null;
        try {
            if (searchable != null) {
                if (getSearchActivityMethod == null) {
                    getSearchActivityMethod = searchable.getClass().getMethod("getSearchActivity");
                }
                rst = (ComponentName) getSearchActivityMethod.invoke(searchable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }
}
