/*
 * Theme built from a caller-supplied UiConfig. Its style resource is read once into the color
 * fields inherited from ThemeConfig.Defaults, and each getter returns the styled color when set or
 * defers to the superclass default otherwise. Title, indexed texts, style and header come from the
 * parent UiConfig while it is held, and release drops it along with the cached button drawable.
 * UiThemeManager builds one per install and releases the previous one. An attribute missing from
 * the style stays NO_COLOR (-1), which is what selects the fallback.
 */
package com.meituan.android.yoda.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util2.YodaUtils;

import java.lang.ref.WeakReference;

/**
 * 外界定义的theme
 */
final class CustomTheme extends ThemeConfig.Defaults {

    /**
     * Style resource last applied; -1 until applyStyle runs, and lets a repeat call with the same
     * id return early.
     */
    private volatile int appliedStyleResId = -1;
    private String title = null;
    /**
     * Weak cache of the button background, so the drawable can be collected while this theme
     * lives; cleared when a new style is applied and on release.
     */
    private WeakReference<Drawable> cachedIcon;
    /**
     * Caller config consulted for text, style and header; null after release or when none was
     * given.
     */
    private UiConfig parent;

    /**
     * With a null parent nothing is styled and every getter returns the Defaults value. The parent
     * title is stored before applyStyle so a non-empty parent title wins over the style's title
     * attribute.
     */
    public CustomTheme(@NonNull Context context, UiConfig parent) {
        this.parent = parent;
        if (this.parent != null) {
            this.title = this.parent.getTitle();
            applyStyle(context, parent.getStyle());
        }
    }

    /**
     * Afterwards getTextForIndex, getStyle and getHeader give the Defaults answers; colors and the
     * title already read stay as they are.
     */
    public void release() {
        parent = null;
        cachedIcon = null;
    }

    /**
     * Reads the YodaUIBusinessConfig attributes with no attribute set and no default style
     * attribute, so only the given style resource supplies values.
     */
    private void applyStyle(@NonNull Context context, int styleResId) {
        if (styleResId == appliedStyleResId) return;
        appliedStyleResId = styleResId;

        TypedArray ta = context.obtainStyledAttributes(null, R.styleable.YodaUIBusinessConfig, 0, styleResId);
        mainColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_main_color, NO_COLOR);
        systemBarColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_system_status_background_color, NO_COLOR);
        arrowColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_status_backArrow_color, NO_COLOR);
        // Only fills the title when the parent gave none or an empty one; a missing attribute
        // leaves it null.
        if (TextUtils.isEmpty(title)) {
            title = ta.getString(R.styleable.YodaUIBusinessConfig_yoda_status_title);
        }

        titleColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_status_title_color, NO_COLOR);
        backgroundColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_status_background_color, NO_COLOR);
        frameColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_frame_color, NO_COLOR);
        textColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_text_color, NO_COLOR);
        activeButtonColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_background_active_color, NO_COLOR);
        normalButtonColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_background_normal_color, NO_COLOR);
        cursorColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_cursor_color, NO_COLOR);
        if (cursorColor == NO_COLOR) {
            // 如果没有设定光标颜色，则采用normal color
            cursorColor = normalButtonColor;
        }
        banButtonColor = ta.getColor(R.styleable.YodaUIBusinessConfig_yoda_background_ban_color, NO_COLOR);
        // -1 marks no drawable, which getButtonBackground checks before loading.
        buttonBackgroundResId = ta.getResourceId(R.styleable.YodaUIBusinessConfig_yoda_button_background_drawable, -1);

        // Drops any drawable loaded for a previous style so the next getButtonBackground reloads
        // from the new resource id.
        cachedIcon = null;
        // The TypedArray must be recycled once, after the last attribute read.
        ta.recycle();
    }

    @Override
    public int getPrimaryColor() {
        // With no main color, Defaults.getPrimaryColor calls getBackgroundColor, which dispatches
        // to this class and so yields the styled background color if one was set.
        return mainColor != NO_COLOR ? mainColor : super.getPrimaryColor();
    }

    @Override
    public int getShadowColor() {
        // An unset system bar color falls back to transparent.
        return systemBarColor != NO_COLOR ? systemBarColor : super.getShadowColor();
    }

    @Override
    public int getArrowColor() {
        return arrowColor != NO_COLOR ? arrowColor : super.getArrowColor();
    }

    @Override
    public int getTitleColor() {
        return titleColor != NO_COLOR ? titleColor : super.getTitleColor();
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor != NO_COLOR ? backgroundColor : super.getBackgroundColor();
    }

    @Override
    public int getFrameColor() {
        return frameColor != NO_COLOR ? frameColor : super.getFrameColor();
    }

    @Override
    public int getCursorColor() {
        // Trace: with neither cursor nor normal color styled, cursorColor is NO_COLOR, so
        // super.getCursorColor calls getNormalButtonColor, which here also falls back to the
        // default normal button color resource.
        return cursorColor != NO_COLOR ? cursorColor : super.getCursorColor();
    }

    @Override
    public int getTextColor() {
        return textColor != NO_COLOR ? textColor : super.getTextColor();
    }

    @Override
    public int getActiveButtonColor() {
        return activeButtonColor != NO_COLOR ? activeButtonColor : super.getActiveButtonColor();
    }

    @Override
    public int getNormalButtonColor() {
        return normalButtonColor != NO_COLOR ? normalButtonColor : super.getNormalButtonColor();
    }

    @Override
    public int getBanButtonColor() {
        return banButtonColor != NO_COLOR ? banButtonColor : super.getBanButtonColor();
    }

    @Override
    public Drawable getButtonBackground() {
        // Uses the cached drawable while it is still reachable; otherwise loads
        // buttonBackgroundResId through YodaUtils and caches a non-null result weakly. No resource
        // id or a null load ends with Defaults' null.
        Drawable result = null;
        if (cachedIcon != null && cachedIcon.get() != null) {
            result = cachedIcon.get();
        } else {
            if (buttonBackgroundResId != -1) {
                result = YodaUtils.getDrawable(buttonBackgroundResId);
                if (result != null) {
                    cachedIcon = new WeakReference<>(result);
                }
            }
        }
        return result == null ? super.getButtonBackground() : result;
    }

    @Override
    public String getTitle() {
        // Null means neither the parent nor the style gave a title, so the Defaults empty string
        // is returned.
        return title == null ? super.getTitle() : title;
    }

    @Override
    public String getTextForIndex(int index) {
        // Parent text wins only when non-empty; a null or empty one, or no parent, yields the
        // Defaults text.
        String result = null;
        if (parent != null) {
            result = parent.getTextForIndex(index);
            if (!TextUtils.isEmpty(result)) return result;
        }

        return super.getTextForIndex(index);
    }

    @Override
    public int getStyle() {
        // Gives Defaults' -1 once released or when built without a parent.
        return parent != null ? parent.getStyle() : super.getStyle();
    }

    @Override
    public Header2 getHeader() {
        // Gives Defaults' null header once released or when built without a parent.
        return parent != null ? parent.getHeader() : super.getHeader();
    }
}
