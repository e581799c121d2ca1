/*
 * Callback taking one required string followed by any number of further strings.
 */
package com.meituan.android.mtnb.system;

public interface MultiArgCallback {

    void call(String first, String... others);
}
