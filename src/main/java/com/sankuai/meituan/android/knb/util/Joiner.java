/*
 * Joins strings with a fixed separator, walking the array through a list-backed iterator.
 */
package com.sankuai.meituan.android.knb.util;

import java.util.AbstractList;
import java.util.Iterator;

public class Joiner {

    private String separator;

    public Joiner(String sep) {
        this.separator = sep;
    }

    public static Joiner of(String delimiter) {
        return new Joiner(delimiter);
    }

    public String join(String... strArray) {
        // A null or empty array returns the separator itself: Joiner.of(",").join() gives ",".
        if (strArray == null || strArray.length <= 0) {
            return separator;
        }

        Iterator<String> iterator = iterateArray(strArray);
        if (iterator == null) {
            return separator;
        }

        // The separator goes only between elements: "a","b","c" with "-" gives "a-b-c"; a null
        // element appears as "null".
        StringBuilder builder = new StringBuilder();
        if (iterator.hasNext()) {
            builder.append(iterator.next());
            while (iterator.hasNext()) {
                builder.append(separator);
                builder.append(iterator.next());
            }
        }
        return builder.toString();
    }

    public static Iterator<String> iterateArray(final String... array) {
        if (array == null) {
            return null;
        }
        // A read-only AbstractList view over the array supplies the iterator without copying the
        // array.
        return new AbstractList<String>() {
            @Override
            public String get(int location) {
                return array[location];
            }

            @Override
            public int size() {
                return array.length;
            }
        }.iterator();
    }
}
