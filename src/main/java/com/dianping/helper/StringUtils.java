/*
 * Joins strings with a separator and splits strings into arrays, lists or sets, plus null-or-empty
 * checks for collections and arrays. The list and set variants fill their collection through
 * splitInto, which uses the array split. Null or empty input to any split variant returns null
 * rather than an empty result.
 */
package com.dianping.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StringUtils {

  public static String join(final Collection<String> list, final String by) {
    if (isEmpty(list)) {
      return "";
    }

    // Each element, null ones as "null", is appended followed by the separator, so the result
    // always carries one trailing separator to remove.
    StringBuffer buffer = new StringBuffer();
    Iterator<String> iterator = list.iterator();

    while (iterator.hasNext()) {
      buffer.append(iterator.next()).append(by);
    }
    String result = buffer.toString();
    // Cuts the trailing separator, e.g. ["a","b"] with "," builds "a,b," and returns
    // "a,b".
    return result.substring(0, (result.length() - String.valueOf(by).length()));
  }

  public static String join(final String[] list, final String by) {
    if (isEmpty(list)) {
      return "";
    }
    return join(Arrays.asList(list), by);
  }

  /**
   * split string into a array
   *
   * @param args -string to split
   * @param sep -separator
   * @return -string array if succeed, otherwise null
   */
  public static String[] split(String args, String sep) {
    // sep is a regular expression passed to String.split, so "." or "|" must be escaped. Trailing
    // empty pieces are dropped: "a,b,," with "," gives ["a","b"].
    if (TextUtils.isEmpty(args)) {
      return null;
    }

    return args.split(sep);
  }

  public static ArrayList<String> splitToList(String args, String sep) {
    if (TextUtils.isEmpty(args)) {
      return null;
    }

    ArrayList<String> arrayList = new ArrayList<String>();
    splitInto(arrayList, args, sep);
    return arrayList;
  }

  public static Set<String> splitToSet(String args, String sep) {
    if (TextUtils.isEmpty(args)) {
      return null;
    }

    // Being a HashSet, duplicates collapse and order is lost: "a,b,a" with "," gives {a, b}.
    Set<String> set = new HashSet<String>();
    splitInto(set, args, sep);
    return set;
  }

  public static boolean isEmpty(final Collection<?> list) {
    return list == null || list.size() == 0;
  }

  public static boolean isEmpty(final Object[] list) {
    return list == null || list.length == 0;
  }

  public static boolean isEmpty(final int[] list) {
    return list == null || list.length == 0;
  }

  private static void splitInto(Collection<String> list, String args, String sep) {
    // Callers check for empty input first, so split never returns null here and Arrays.asList
    // receives an array.
    list.addAll(Arrays.asList(split(args, sep)));
  }
}
