/*
 * Adapts the Picasso NavigatorBar interface to an AgentBridge title bar. Visibility, title,
 * right-hand items and background color go straight to bridge calls. Left-hand items are applied
 * only when the bridge also implements ScTitleBarHost and returns a non-null ScTitleBar. Item
 * buttons are NavigationItemView instances built from NavItemArgument values, each tagged with its
 * array index under id_picasso_index and sharing the caller's click listener.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.module.NavigatorModule;
import com.dianping.picassocontroller.widget.NavigationItemView;
import com.dianping.picassocontroller.widget.NavigatorBar;
import com.dianping.shield.component.widgets.ScTitleBar;
import com.dianping.shield.component.widgets.ScTitleBarHost;

public class PMNavBar implements NavigatorBar {
    /**
     * Context used to build every item view.
     */
    Context mContext;
    /**
     * Bridge whose title bar this class drives.
     */
    AgentBridge mFeatureBridge;

    public PMNavBar(Context context, AgentBridge bridge) {
        mContext = context;
        mFeatureBridge = bridge;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public void setHidden(boolean hidden) {
        // true hides and false shows, with no check of the current state.
        if (hidden) {
            mFeatureBridge.hideTitlebar();
        } else {
            mFeatureBridge.showTitlebar();
        }
    }

    @Override
    public void setTitle(NavigatorModule.NavItemArgument argument, View.OnClickListener clickListener) {
        // A new view is built on each call; none is kept in a field.
        NavigationItemView titleItem = new NavigationItemView(mContext);
        titleItem.setItemArgument(argument);
        titleItem.setOnClickListener(clickListener);
        mFeatureBridge.setTitleCustomView(titleItem, true, true);
    }

    @Override
    public void setRightItems(NavigatorModule.NavItemArgument[] rightItems, View.OnClickListener clickListener) {
        // A null or empty array returns before removeAllRightViewItem, so this call leaves the
        // current right items untouched.
        if (rightItems == null || rightItems.length == 0) {
            return;
        }
        mFeatureBridge.removeAllRightViewItem();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = PicassoUtils.dip2px(mContext, 8);
        // Items are added from the last index to the first; for three items, addRightViewItem is
        // called for 2, then 1, then 0, each keyed by its index as a string.
        for (int i = rightItems.length - 1; i >= 0; i--) {
            NavigationItemView rightItem = new NavigationItemView(mContext);
            rightItem.setOnClickListener(clickListener);
            rightItem.setTag(R.id.id_picasso_index, i);
            rightItem.setItemArgument(rightItems[i]);
            mFeatureBridge.addRightViewItem(rightItem, String.valueOf(i), clickListener);
        }
    }

    @Override
    public void setLeftItems(NavigatorModule.NavItemArgument[] leftItems, View.OnClickListener clickListener) {
        if (leftItems == null || leftItems.length == 0) {
            return;
        }
        // Without a ScTitleBarHost bridge, or when it has no title bar, the call does nothing.
        if (mFeatureBridge instanceof ScTitleBarHost) {
            ScTitleBar scTitleBar = ((ScTitleBarHost) mFeatureBridge).getScTitleBar();
            if (scTitleBar == null) {
                return;
            }
            scTitleBar.removeAllLeftViewItem();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = PicassoUtils.dip2px(mContext, 8);
            // Same reverse order as the right items, keyed by index string.
            for (int i = leftItems.length - 1; i >= 0; i--) {
                NavigationItemView leftItem = new NavigationItemView(mContext);
                leftItem.setOnClickListener(clickListener);
                leftItem.setTag(R.id.id_picasso_index, i);
                leftItem.setItemArgument(leftItems[i]);
                scTitleBar.addLeftViewItem(leftItem,String.valueOf(i), clickListener);
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Wraps the color in a fresh ColorDrawable on each call.
        mFeatureBridge.setTitlebarBackground(new ColorDrawable(color));
    }

    @Override
    public void setShadowColor(int color) {

    }


}
