package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dianping.picassocontroller.module.NavigatorModule;

/**
 * One item of a nav bar: its title, in its colour when the script gives one.
 */
public class NavigationItemView extends TextView {

    public NavigationItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(16);
        setTextColor(Color.BLACK);
    }

    public void setItemArgument(NavigatorModule.NavItemArgument argument) {
        setText(argument.title);
        if (!TextUtils.isEmpty(argument.titleColor)) {
            try {
                setTextColor(Color.parseColor(argument.titleColor));
            } catch (IllegalArgumentException e) {
                // leave the current colour when the given one cannot be read
            }
        }
    }
}
