/*
 * Gives the SDK's screens static access to the installed theme. The nested getters read the
 * current theme object on each call, so assigning a new theme changes what the next call returns.
 */
package com.meituan.epassport.theme;

/**
 * The theme handed to install, read by the SDK's screens.
 */
public class ThemeConfig {
    /**
     * This field is public and mutable. Until it is replaced, the getters return the defaults of a
     * fresh EPassportTheme.
     */
    public static EPassportTheme theme = new EPassportTheme();

    public static class Backgrounds {

        public static int getSelectedIndicatorBackground() {
            return theme.getSelectedIndicator();
        }

        public static int getThemeColor() {
            return theme.getThemeColor();
        }

        public static int getBackButtonImage() {
            return theme.getBackButtonImage();
        }

        public static boolean isKeepTenantInput() {
            return theme.isShowTenantInput();
        }
    }
}
