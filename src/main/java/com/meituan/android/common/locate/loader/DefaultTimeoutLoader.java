/*
 * Fixes the location timeout at 60000 ms, whatever "locationTimeout" the config holds.
 */
package com.meituan.android.common.locate.loader;

public abstract class DefaultTimeoutLoader extends AbstractLocationLoader {
    /**
     * 固定返回60秒超时时间
     */
    @Override
    public long getLocationTimeout() {
        return 60 * 1000;
    }
}
