/*
 * Declares one callback that turns an arbitrary value into a string.
 */
package com.meituan.android.common.analyse.callback;

public interface ParamFormatter {
    String format(Object value);
}
