/*
 * Hosts two overlay areas found inside a cover view: a bottom bar that shows at most one custom
 * view, and a RelativeLayout for floating views. onAttached looks up both areas and puts an empty
 * LinearLayout holder inside the bottom bar, which stays hidden until setBottomView gives it a
 * view. The float methods add views to and remove views from the float layer.
 */
package com.dianping.shield.component.widgets.container.cover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dianping.agentsdk.feature.SetBottomFunction;
import com.dianping.shield.component.R;
import com.dianping.shield.feature.FloatCoverFunction;

public class BottomCoverContainer extends ViewContainerHolder<ViewGroup> implements SetBottomFunction, FloatCoverFunction {

    protected ViewGroup contentLayout;

    protected ViewGroup bottomView;

    protected boolean locked = false;

    protected boolean hasCustomView = false;

    protected RelativeLayout floatCoverLayout;


    @Override
    public void onAttached() {
        // Both areas are looked up in the cover view, so setCoverView must run before setContainer
        // triggers this method, or getCoverView() returns null here.
        floatCoverLayout = (RelativeLayout) getCoverView().findViewById(R.id.floatcover_layout);
        bottomView = (ViewGroup) getCoverView().findViewById(R.id.bottom_view);
        // A new LinearLayout becomes the only child added to bottomView and holds the custom view,
        // so replacing that view never touches bottomView's own layout.
        contentLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        bottomView.setVisibility(View.GONE);
        bottomView.addView(contentLayout);
        hasCustomView = false;
        locked = false;
    }

    @Override
    public void onDetached() {

    }

    public BottomCoverContainer(Context context) {
        super(context);
    }

    public View getContentLayout() {
        return contentLayout;
    }

    @Override
    public boolean setBottomView(View view) {
        if (view != null) {
            // The view is detached first because Android's addView throws IllegalStateException
            // for a child that already has a parent; this also lets a view move here from another
            // container.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Only one bottom view is kept: any earlier one is dropped before the new one is
            // added.
            contentLayout.removeAllViews();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A view with no layout params fills the width and wraps its height.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            contentLayout.addView(view, layoutParams);
            bottomView.setVisibility(View.VISIBLE);
            hasCustomView = true;
            return true;
        } else {
            // A null view clears and hides the bar and returns false; hasCustomView is left
            // unchanged.
            contentLayout.removeAllViews();
            bottomView.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public void addFloatCoverView(View view, RelativeLayout.LayoutParams params) {
        if (view != null) {
            // The view is detached from any current parent first, for the same addView reason as
            // in setBottomView.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            floatCoverLayout.addView(view, params);
        }
    }

    @Override
    public void removeFloatCoverView(View view) {
        if (view != null){
            floatCoverLayout.removeView(view);
        }
    }
}
