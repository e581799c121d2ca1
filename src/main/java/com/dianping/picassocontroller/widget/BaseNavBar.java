/*
 * Builds the bar as a white FrameLayout whose four children share its full height: a centred title
 * frame, a left and a right LinearLayout of items, and a bottom line. Each NavigatorBar setter
 * clears one region and refills it with NavigationItemView children, so every call replaces what
 * the previous call showed. The host reads getBarHeight to place the bar and the view under it.
 */
package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.module.NavigatorModule;

/**
 * The nav bar of a full page host: left items, a centred title and right items, with a shadow
 * line at the bottom.
 */
public class BaseNavBar extends FrameLayout implements NavigatorBar {
    /**
     * Height in dp; getBarHeight turns it into px for the current display density on each call.
     */
    private static final int BAR_HEIGHT_DP = 44;

    private final LinearLayout leftItems;
    private final LinearLayout rightItems;
    private final FrameLayout titleFrame;
    private final View shadow;

    public BaseNavBar(Context context) {
        super(context);
        setMinimumHeight(getBarHeight());
        setBackgroundColor(Color.WHITE);
        titleFrame = new FrameLayout(context);
        // The title frame is added first, so the left and right items, added later, draw over it
        // where a long title reaches them.
        addView(titleFrame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        leftItems = new LinearLayout(context);
        addView(leftItems, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        rightItems = new LinearLayout(context);
        addView(rightItems, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        shadow = new View(context);
        shadow.setBackgroundColor(Color.LTGRAY);
        // Added last so it draws over every other child; its height is 1 px, not 1 dp.
        addView(shadow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public int getBarHeight() {
        return PicassoUtils.dip2px(getContext(), BAR_HEIGHT_DP);
    }

    @Override
    public void setTitle(NavigatorModule.NavItemArgument title, OnClickListener clickListener) {
        // Dropping the old title first keeps a single title view; unlike the side items, the title
        // carries no index tag.
        titleFrame.removeAllViews();
        NavigationItemView item = new NavigationItemView(getContext());
        item.setItemArgument(title);
        item.setOnClickListener(clickListener);
        titleFrame.addView(item);
    }

    @Override
    public void setRightItems(NavigatorModule.NavItemArgument[] items, OnClickListener clickListener) {
        setItems(rightItems, items, clickListener);
    }

    @Override
    public void setLeftItems(NavigatorModule.NavItemArgument[] items, OnClickListener clickListener) {
        setItems(leftItems, items, clickListener);
    }

    /**
     * Each item keeps its index in the tag id_picasso_index for the shared click listener.
     */
    private void setItems(LinearLayout container, NavigatorModule.NavItemArgument[] items, OnClickListener clickListener) {
        container.removeAllViews();
        // A null array just leaves the container empty; for two items the tags are 0 and 1, left
        // to right.
        for (int i = 0; items != null && i < items.length; i++) {
            NavigationItemView item = new NavigationItemView(getContext());
            item.setItemArgument(items[i]);
            item.setTag(R.id.id_picasso_index, i);
            item.setOnClickListener(clickListener);
            // 8 dp on each side, converted per item, spaces neighbouring items apart.
            item.setPadding(PicassoUtils.dip2px(getContext(), 8), 0, PicassoUtils.dip2px(getContext(), 8), 0);
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setShadowColor(int color) {
        shadow.setBackgroundColor(color);
    }

    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }

    @Override
    public boolean isHidden() {
        // True for INVISIBLE as well as GONE, though setHidden hides with GONE.
        return getVisibility() != VISIBLE;
    }
}
