/*
 * Static switch between the built-in default theme and a single CustomTheme built from a caller's
 * UiConfig; getConfig returns the custom theme while one is installed.
 */
package com.meituan.android.yoda.theme;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 外界定制的ui配置管理
 */
public final class UiThemeManager {

    private static ThemeConfig defaultConfig = new ThemeConfig.Defaults();
    private static CustomTheme customConfig = null;

    private UiThemeManager() { }

    public static ThemeConfig getConfig() {
        return customConfig != null ? customConfig : defaultConfig;
    }

    /**
     * Releases any previous custom theme first so its parent config and cached drawable are
     * dropped before the replacement is built.
     */
    public static void install(@NonNull Context context, UiConfig config) {
        release();
        customConfig = new CustomTheme(context, config);
    }

    public static void release() {
        if (customConfig != null) {
            customConfig.release();
            customConfig = null;
        }
    }

}
