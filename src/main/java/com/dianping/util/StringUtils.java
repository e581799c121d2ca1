/*
 * Gathers small static helpers. They join and split strings, check collections and arrays for
 * emptiness while accepting null, and sum SparseIntArray values key by key.
 */
package com.dianping.util;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class StringUtils {
    public static String join(List<String> items, String segmentSeperater) {
        if (items == null || items.size() == 0) {
            return "";
        }
        StringBuilder nameBuilder = new StringBuilder();
        for (final String name : items) {
            // The separator follows every item, and the last character is cut off afterwards. For
            // example, [a, b] with , builds a,b, and returns a,b.
            nameBuilder.append(name).append(segmentSeperater);
        }
        String tempStringName = nameBuilder.toString();
        return tempStringName.substring(0, tempStringName.length() - 1);
    }

    public static String[] split(String text, String segmentSeperater) {
        // segmentSeperater is a regular expression for String.split, so characters such as . or |
        // must be escaped. Trailing empty strings are dropped.
        return (text == null) ? null : text.split(segmentSeperater);
    }

    /**
     * Returns null for null text. Otherwise it returns a new, growable ArrayList, unlike the
     * fixed-size list from Arrays.asList.
     */
    public static ArrayList<String> splitToList(String text, String segmentSeperater) {
        ArrayList<String> result = null;
        if (text != null) {
            result = new ArrayList<String>();
            result.addAll(Arrays.asList(split(text, segmentSeperater)));
        }
        return result;
    }

    public static boolean isNotEmpty(final Collection<?> obj) {
        return obj != null && !obj.isEmpty();
    }

    public static <T> boolean isNotEmpty(final T[] values) {
        return values != null && values.length > 0;
    }

    public static void addSparseValues(SparseIntArray target, SparseIntArray source) {
        for (int i = 0; i < source.size(); ++i) {
            int key = source.keyAt(i);
            // A key missing from target reads as 0, so it is inserted with the source value. For
            // example, target {1:2} and source {1:3, 4:1} give {1:5, 4:1}.
            target.put(key, source.get(key) + target.get(key));
        }
    }

    public static <T> boolean isEmpty(Collection<T> items) {
        return items == null || items.isEmpty();
    }

    public static <T> boolean isEmptyArray(T[] values) {
        return values == null || values.length == 0;
    }
}
