/*
 * Static holder that returns a new default SettingsProvider on each call; it cannot be
 * instantiated.
 */
package com.meituan.android.yoda;

import com.meituan.android.yoda.settings.SettingsProvider;

/**
 * 默认的ui设置：确认页验证、无场景、无进度回调。
 */
public final class YodaUiConfigs {
    private YodaUiConfigs() { }

    public static SettingsProvider getDefaultSettings() {
        return new SettingsProvider.Default();
    }
}
