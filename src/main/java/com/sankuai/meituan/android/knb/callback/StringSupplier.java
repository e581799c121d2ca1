/*
 * Declares a no-argument source of a String value, getValue.
 */
package com.sankuai.meituan.android.knb.callback;

public interface StringSupplier {
    String getValue();
}
