/*
 * Default NetworkSettings: isEnabled reports false and getTimeout returns a fixed 25000.
 */
package com.sankuai.meituan.android.knb.config;

import com.sankuai.meituan.android.knb.Knb;

public final class DefaultConfig implements Knb.NetworkSettings {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getTimeout() {
        return 25000;
    }
}
