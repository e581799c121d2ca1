/*
 * Shows one waterfall cell by painting its Picasso view data into the wrapper from the inflated
 * layout. If the wrapper then has clipping turned off, child and padding clipping are also turned
 * off two levels up, so content drawn outside the wrapper's bounds stays visible.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModuleWaterFallCellItem;
import com.dianping.picassomodule.utils.PMViewUtils;

public class PMWaterFallView extends PMBaseMarginView {
    private PMWrapperPicassoView wrapperPicassoView;

    public PMWaterFallView(Context context) {
        this(context, null);
    }

    public PMWaterFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pm_picasso_view_item, this);
        // The cast relies on the layout providing a PMWrapperPicassoView with id
        // wrapper_picasso_view.
        wrapperPicassoView = (PMWrapperPicassoView) findViewById(R.id.wrapper_picasso_view);
    }

    public void update(PicassoModuleWaterFallCellItem item) {
        PMViewUtils.paintPicassoInput(mHoloAgent, wrapperPicassoView, item.getViewItemData());
        PMViewUtils.setPicassoViewParentClip(wrapperPicassoView);
        // Assumes the wrapper is nested at least two levels deep; a shallower tree makes the cast
        // or the second getParent fail.
        ViewGroup parent = (ViewGroup) wrapperPicassoView.getParent().getParent();
        // isClipChildren reflects the wrapper's most recent setClipChildren call. Clipping turned
        // off on the grandparent is never turned back on here.
        if (!wrapperPicassoView.isClipChildren()) {
            parent.setClipChildren(false);
            parent.setClipToPadding(false);
        }
    }
}
