/*
 * Abstract source of a single string value, read on demand through getValue.
 */
package com.meituan.android.yoda.provider;

public abstract class ValueProvider {
    public abstract String getValue();
}
