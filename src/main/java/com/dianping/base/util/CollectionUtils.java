/*
 * Null-tolerant helpers for joining and splitting strings and for testing whether collections or
 * arrays are empty.
 */
package com.dianping.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    /**
     * 利用StringBuffer将List转换为String
     */
    public static String join(List<String> components, String separator) {
        String result = "";
        // A null or empty list yields "" rather than null.
        if (components == null || components.size() == 0) {
            return result;
        }
        StringBuffer buf = new StringBuffer();
        for (String e: components) {
            // Each element, including a null one that is appended as "null", is followed by the
            // separator; ["a","b"] with "," builds "a,b," before trimming.
            buf.append(e).append(separator);
        }
        String str = buf.toString();
        // strip the trailing separator as it was appended (null is appended as "null")
        return str.substring(0, str.length() - String.valueOf(separator).length());
    }

    public static String[] split(String str, String splitSign){
        if (str == null) {
            // Null input returns null, not an empty array.
            return null;
        }
        // splitSign is a regular expression for String.split, so "." or "|" must be escaped;
        // trailing empty strings are dropped.
        return str.split(splitSign);
    }

    public static ArrayList<String> splitToList(String str, String splitSign){
        if (str == null) {
            return null;
        }
        ArrayList<String> set = new ArrayList<String>();
        // The result is copied into an ArrayList because Arrays.asList is fixed-size.
        set.addAll(Arrays.asList(split(str,splitSign)));
        return set;
    }

    public static boolean isEmpty(Collection<?> collection){
        return collection == null || collection.size() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }
}
