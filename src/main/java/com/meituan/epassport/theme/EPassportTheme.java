/*
 * Holds how the SDK's screens look and which optional parts they show. The colour and drawables
 * default to the SDK's own resources. The three switches all start false. Screens read these
 * values through ThemeConfig.
 */
package com.meituan.epassport.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.meituan.epassport.R;

/**
 * How the SDK's screens look and which optional parts they show; the app hands one to install.
 */
public class EPassportTheme {
    /**
     * The defaults are used unless the app replaces them, and the class has no setters for these
     * three resources.
     */
    @ColorRes
    private int themeColor = R.color.epassport_theme_color;
    @DrawableRes
    private int backButtonImage = R.drawable.epassport_ic_back;
    @DrawableRes
    private int selectedIndicator = R.drawable.epassport_selected_indicator;
    /**
     * All three flags start false, so auto login, the tenant input and logging out of all accounts
     * are off until the app sets them.
     */
    private boolean autoLoginVisible;
    private boolean showTenantInput;
    private boolean logoutAllAccounts;

    public int getThemeColor() {
        return themeColor;
    }

    public int getBackButtonImage() {
        return backButtonImage;
    }

    public int getSelectedIndicator() {
        return selectedIndicator;
    }

    public void setAutoLoginVisiable(boolean autoLoginVisible) {
        this.autoLoginVisible = autoLoginVisible;
    }

    public boolean isShowTenantInput() {
        return showTenantInput;
    }

    public void setShowTenantInput(boolean showTenantInput) {
        this.showTenantInput = showTenantInput;
    }

    /**
     * Whether logout also forgets the accounts added on this device.
     */
    public boolean isLogoutAllAccounts() {
        return logoutAllAccounts;
    }

    /**
     * This is the only setter that returns the theme, so only this call can be chained.
     */
    public EPassportTheme setLogoutAllAccounts(boolean logoutAllAccounts) {
        this.logoutAllAccounts = logoutAllAccounts;
        return this;
    }
}
