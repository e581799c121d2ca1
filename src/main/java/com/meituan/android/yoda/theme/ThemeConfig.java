/*
 * Color-and-text theme contract on top of UiConfig, with Defaults as the base implementation.
 * Defaults keeps one protected int per color, all starting at NO_COLOR; each color getter swaps
 * NO_COLOR for a library color resource on its first call and stores it in that field, so later
 * calls skip the lookup. Subclasses such as CustomTheme fill the same fields from a style and use
 * the same sentinel to choose between their value and the default.
 */
package com.meituan.android.yoda.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util2.YodaUtils;

/**
 * theme配置
 */
public interface ThemeConfig extends UiConfig {

    /**
     * Sentinel for an unset color. Since -1 is also the packed int of opaque white (0xFFFFFFFF), a
     * stored white reads as unset.
     */
    int NO_COLOR = -1;

    int getPrimaryColor();

    @Override
    String getTextForIndex(@IntRange(from=0, to=1) int index);

    @Override
    String getTitle();

    int getShadowColor();

    int getArrowColor();

    int getTitleColor();

    int getBackgroundColor();

    int getFrameColor();

    int getCursorColor();

    int getTextColor();

    int getActiveButtonColor();

    int getNormalButtonColor();

    int getBanButtonColor();

    Drawable getButtonBackground();

    class Defaults implements ThemeConfig {

        /**
         * Mutable caches shared with subclasses: each holds a color int or NO_COLOR, and the
         * getters below fill them lazily.
         */
        protected int mainColor = NO_COLOR;
        protected int systemBarColor = NO_COLOR;
        protected int arrowColor = NO_COLOR;
        protected int titleColor = NO_COLOR;
        protected int backgroundColor = NO_COLOR;
        protected int frameColor = NO_COLOR;
        protected int cursorColor = NO_COLOR;
        protected int textColor = NO_COLOR;
        protected int activeButtonColor = NO_COLOR;
        protected int normalButtonColor = NO_COLOR;
        protected int banButtonColor = NO_COLOR;
        /**
         * -1 means no button background drawable resource.
         */
        protected int buttonBackgroundResId = -1;

        @Override
        public int getPrimaryColor() {
            // 默认从背景色获取主色调
            return getBackgroundColor();
        }

        @Override
        public String getTextForIndex(@IntRange(from=0, to=1) int index) {
            // Indexes 0, 1 and any other all give an empty string; subclasses override to supply
            // real texts.
            String result = "";
            switch (index) {
                case 0:
                    result = "";
                    break;
                case 1:
                    result = "";
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        public String getTitle() {
            return "";
        }

        @Override
        public int getStyle() {
            // -1 stands for no style; CustomTheme passes a parent's style value to
            // obtainStyledAttributes as a resource id.
            return -1;
        }

        @Override
        public Header2 getHeader() {
            return null;
        }

        @Override
        public int getShadowColor() {
            // Transparent rather than a resource color, so there is nothing to cache.
            return Color.TRANSPARENT;
        }

        @Override
        public int getArrowColor() {
            // First call with the field unset loads the resource color and stores it, so later
            // calls return the cached int.
            if (arrowColor == NO_COLOR) {
                arrowColor = YodaUtils.getColor(R.color.yoda_default_status_arrow_color);
            }
            return arrowColor;
        }

        @Override
        public int getTitleColor() {
            if (titleColor == NO_COLOR) {
                titleColor = YodaUtils.getColor(R.color.yoda_default_status_title_color);
            }
            return titleColor;
        }

        @Override
        public int getBackgroundColor() {
            if (backgroundColor == NO_COLOR) {
                backgroundColor = YodaUtils.getColor(R.color.yoda_default_status_background_color);
            }
            return backgroundColor;
        }

        @Override
        public int getFrameColor() {
            if (frameColor == NO_COLOR) {
                frameColor = YodaUtils.getColor(R.color.yoda_default_frame_color);
            }
            return frameColor;
        }

        @Override
        public int getCursorColor() {
            // No cursor resource of its own; it mirrors the normal button color, and because the
            // call is virtual a subclass's normal color is used.
            return getNormalButtonColor();
        }

        @Override
        public int getTextColor() {
            if (textColor == NO_COLOR) {
                textColor = YodaUtils.getColor(R.color.yoda_default_text_color);
            }
            return textColor;
        }

        @Override
        public int getActiveButtonColor() {
            if (activeButtonColor == NO_COLOR) {
                activeButtonColor = YodaUtils.getColor(R.color.yoda_default_btn_background_active_color);
            }
            return activeButtonColor;
        }

        @Override
        public int getNormalButtonColor() {
            if (normalButtonColor == NO_COLOR) {
                normalButtonColor = YodaUtils.getColor(R.color.yoda_default_btn_background_normal_color);
            }
            return normalButtonColor;
        }

        @Override
        public int getBanButtonColor() {
            if (banButtonColor == NO_COLOR) {
                banButtonColor = YodaUtils.getColor(R.color.yoda_default_btn_background_ban_color);
            }
            return banButtonColor;
        }

        @Override
        public Drawable getButtonBackground() {
            // No default drawable; callers get null unless a subclass supplies one.
            return null;
        }
    }
}
