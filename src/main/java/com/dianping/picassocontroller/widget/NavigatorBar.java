/*
 * Declares a navigation bar contract: a title plus left and right item arrays built from
 * NavigatorModule arguments, each paired with a click listener, along with background color,
 * shadow color and a hidden flag that can be set and read.
 */
package com.dianping.picassocontroller.widget;

import com.dianping.picassocontroller.module.NavigatorModule;

public interface NavigatorBar {
    void setTitle(NavigatorModule.NavItemArgument title, android.view.View.OnClickListener clickListener);
    void setRightItems(NavigatorModule.NavItemArgument[] rightItems, android.view.View.OnClickListener clickListener);
    void setLeftItems(NavigatorModule.NavItemArgument[] leftItems, android.view.View.OnClickListener clickListener);
    void setBackgroundColor(int color);
    void setShadowColor(int color);
    void setHidden(boolean hidden);
    boolean isHidden();
}
