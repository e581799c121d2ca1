/*
 * Builds a RelativeLayout holding a title bar pinned to the top and a content view that fills the
 * container. In opaque mode the content sits below the title bar; in transparent mode it spans the
 * whole container and the title bar overlaps it. Only the four-argument constructor stores both
 * views and lays them out, and setIsTransparentTitleBar later swaps the content layout rule using
 * those same fields.
 */
package com.dianping.shield.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ScTitleBarContainer extends RelativeLayout {
    View titleBar;
    View contentView;
    boolean isTransparentTitleBar;

    public ScTitleBarContainer(Context context) {
        this(context, null);
    }

    public ScTitleBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScTitleBarContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Use this constructor to get a working container; the other constructors leave titleBar and
     * contentView null, which setIsTransparentTitleBar needs.
     */
    public ScTitleBarContainer(Context context, View titleBar, View contentView, boolean isTransparentTitleBar) {
        this(context);
        this.titleBar = titleBar;
        this.contentView = contentView;
        this.isTransparentTitleBar = isTransparentTitleBar;
        initViews();
    }

    public boolean isTransparentTitleBar() {
        return isTransparentTitleBar;
    }

    public void setIsTransparentTitleBar(boolean transparentTitleBar) {
        // Only acts on a real change. It replaces the content's layout params outright, so any
        // other rules set on the content view are dropped. Re-fronting the title bar keeps it
        // drawn above the content when they overlap in transparent mode.
        if (this.isTransparentTitleBar != transparentTitleBar) {
            this.isTransparentTitleBar = transparentTitleBar;
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            if (!this.isTransparentTitleBar) {
                params2.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            contentView.setLayoutParams(params2);
            this.bringChildToFront(titleBar);
        }
    }

    private void initViews() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        addView(titleBar, params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if (!isTransparentTitleBar) {
            // The BELOW rule looks up the title bar by its id, so the title bar needs an id set
            // for the content to be pushed beneath it.
            params2.addRule(RelativeLayout.BELOW, titleBar.getId());
        }
        addView(contentView, params2);

        this.bringChildToFront(titleBar);
    }
}
