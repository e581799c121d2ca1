/*
 * Process-wide static holder that hands out a SettingsProvider, preferring an installed override
 * over the defaults taken from YodaUiConfigs when the class loads.
 */
package com.meituan.android.yoda.settings;

import android.support.annotation.Nullable;

import com.meituan.android.yoda.YodaUiConfigs;

/**
 * custom settings.
 */

public class SettingsHolder {

    private static SettingsProvider override;

    private static SettingsProvider defaultSettings = YodaUiConfigs.getDefaultSettings();

    private SettingsHolder() { }

    public static SettingsProvider getSettings() {
        return override != null ? override : defaultSettings;
    }

    /**
     * Passing null has the same effect as clearOverride, so getSettings falls back to the
     * defaults.
     */
    public static void setOverride(@Nullable SettingsProvider settings) {
        clearOverride();
        override = settings;
    }

    public static void clearOverride() {
        override = null;
    }
}
