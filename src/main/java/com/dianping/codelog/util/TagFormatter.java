package com.dianping.codelog.util;

/**
 * A tag without surrounding blanks; null becomes "".
 */
public class TagFormatter {

    public static String format(String tag) {
        return tag == null ? "" : tag.trim();
    }
}
