package com.dianping.kmmhd.base.constant;

public class AppConstants {

    /**
     * The width in px of the main screen's side tab bar (res: app_tab_bar_width), which the pages
     * beside it keep clear.
     */
    public static final int DEFAULT_ITEM_SIZE_PX = 120;
}
