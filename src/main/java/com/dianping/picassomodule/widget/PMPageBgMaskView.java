/*
 * Builds and shows up to four full-size layers (page background, page mask, background, mask),
 * each driven by its own sub-object of a whole-page JSON. computingAndGetDiffCellItems runs first:
 * it creates an item for each key the first time that key appears, then asks every existing item
 * for its diff view items. diffViewItemComputeSuccess runs afterwards: it inflates one wrapper
 * view per item, adds it to the fragment's page container, and lets the item bind to that view.
 * Items and wrappers are created once and then reused on later updates.
 */
package com.dianping.picassomodule.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.picassomodule.R;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.picassomodule.items.PicassoModulePageBgMaskViewItem;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds one item per layer key and one wrapper view per item, all reached through the hosting
 * fragment.
 */
public class PMPageBgMaskView {
    private PicassoModulesFragment mPicassoModulesFragment;

    /**
     * Each item stays null until its JSON key is first seen; nothing in this class sets an item
     * back to null.
     */
    public PicassoModulePageBgMaskViewItem pageBgViewItem, pageMaskViewItem, bgViewItem, maskViewItem;
    /**
     * Each wrapper is inflated lazily, only once its matching item exists, and is then kept and
     * reused.
     */
    public PMWrapperPicassoView pageBgWrapperPicassoView, pageMaskWrapperPicassoView, bgWrapperPicassoView, maskWrapperPicassoView;

    public PMPageBgMaskView(PicassoModulesFragment picassoModulesFragment) {
        mPicassoModulesFragment = picassoModulesFragment;
    }

    /**
     * Returns the diff items from every existing layer item, in the order page background, page
     * mask, background, mask; returns an empty list when no layer key has ever been present.
     */
    public List<PicassoModuleViewItemInterface> computingAndGetDiffCellItems(JSONObject wholeJson) {
        List<PicassoModuleViewItemInterface> diffViewItems = new ArrayList<>();
        // The view info is set only when the item is created; later JSON reaches the item only
        // through the update call further down.
        if (wholeJson.has("pageBackgroundViewInfo") && pageBgViewItem == null) {
            pageBgViewItem = new PicassoModulePageBgMaskViewItem(mPicassoModulesFragment);
            pageBgViewItem.setViewInfo(wholeJson.optJSONObject("pageBackgroundViewInfo"));
        }
        if (wholeJson.has("pageMaskViewInfo") && pageMaskViewItem == null) {
            pageMaskViewItem = new PicassoModulePageBgMaskViewItem(mPicassoModulesFragment);
            pageMaskViewItem.setViewInfo(wholeJson.optJSONObject("pageMaskViewInfo"));
        }
        if (wholeJson.has("backgroundViewInfo") && bgViewItem == null) {
            bgViewItem = new PicassoModulePageBgMaskViewItem(mPicassoModulesFragment);
            bgViewItem.setViewInfo(wholeJson.optJSONObject("backgroundViewInfo"));
        }
        if (wholeJson.has("maskViewInfo") && maskViewItem == null) {
            maskViewItem = new PicassoModulePageBgMaskViewItem(mPicassoModulesFragment);
            maskViewItem.setViewInfo(wholeJson.optJSONObject("maskViewInfo"));
        }
        // Every item created earlier is updated, even when its key is missing from this JSON, in
        // which case optJSONObject passes null.
        if (pageBgViewItem != null) {
            diffViewItems.addAll(pageBgViewItem.updateItemAndGetDiffViewItems(wholeJson.optJSONObject("pageBackgroundViewInfo")));
        }
        if (pageMaskViewItem != null) {
            diffViewItems.addAll(pageMaskViewItem.updateItemAndGetDiffViewItems(wholeJson.optJSONObject("pageMaskViewInfo")));
        }
        if (bgViewItem != null) {
            diffViewItems.addAll(bgViewItem.updateItemAndGetDiffViewItems(wholeJson.optJSONObject("backgroundViewInfo")));
        }
        if (maskViewItem != null) {
            diffViewItems.addAll(maskViewItem.updateItemAndGetDiffViewItems(wholeJson.optJSONObject("maskViewInfo")));
        }
        return diffViewItems;
    }

    /**
     * Must run after computingAndGetDiffCellItems, because a wrapper is only created for an item
     * that call has already made.
     */
    public void diffViewItemComputeSuccess() {
        if (pageBgViewItem != null && pageBgWrapperPicassoView == null) {
            // Each layer inflates the same layout with a null root; the cast requires that
            // layout's root view to be a PMWrapperPicassoView.
            pageBgWrapperPicassoView  = (PMWrapperPicassoView) LayoutInflater
                    .from(mPicassoModulesFragment.getContext())
                    .inflate(R.layout.pm_picasso_dialog, null);
            // The -1, -1 layout params are MATCH_PARENT in both dimensions, so each layer fills
            // its slot in the container.
            mPicassoModulesFragment.getCommonPageContainer().addPageBackgroundView(pageBgWrapperPicassoView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (pageMaskViewItem != null && pageMaskWrapperPicassoView == null) {
            pageMaskWrapperPicassoView  = (PMWrapperPicassoView) LayoutInflater
                    .from(mPicassoModulesFragment.getContext())
                    .inflate(R.layout.pm_picasso_dialog, null);
            mPicassoModulesFragment.getCommonPageContainer().addPageMaskView(pageMaskWrapperPicassoView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (bgViewItem != null && bgWrapperPicassoView == null) {
            bgWrapperPicassoView  = (PMWrapperPicassoView) LayoutInflater
                    .from(mPicassoModulesFragment.getContext())
                    .inflate(R.layout.pm_picasso_dialog, null);
            // The background and mask layers pass an extra true flag to the container, which the
            // page-level layers do not.
            mPicassoModulesFragment.getCommonPageContainer().addBackgroundView(bgWrapperPicassoView, new FrameLayout.LayoutParams(-1, -1),true);
        }
        if (maskViewItem != null && maskWrapperPicassoView == null) {
            maskWrapperPicassoView  = (PMWrapperPicassoView) LayoutInflater
                    .from(mPicassoModulesFragment.getContext())
                    .inflate(R.layout.pm_picasso_dialog, null);
            mPicassoModulesFragment.getCommonPageContainer().addMaskView(maskWrapperPicassoView, new FrameLayout.LayoutParams(-1, -1),true);
        }

        // A wrapper whose item is null is hidden rather than removed; otherwise the item binds to
        // the wrapper before it is made visible.
        if (pageBgWrapperPicassoView != null) {
            if (pageBgViewItem == null) {
                pageBgWrapperPicassoView.setVisibility(View.GONE);
            } else {
                pageBgViewItem.diffViewItemComputeSuccess(pageBgWrapperPicassoView);
                pageBgWrapperPicassoView.setVisibility(View.VISIBLE);
            }
        }
        if (pageMaskWrapperPicassoView != null) {
            if (pageMaskViewItem == null) {
                pageMaskWrapperPicassoView.setVisibility(View.GONE);
            } else {
                pageMaskViewItem.diffViewItemComputeSuccess(pageMaskWrapperPicassoView);
                pageMaskWrapperPicassoView.setVisibility(View.VISIBLE);
            }
        }
        if (bgWrapperPicassoView != null) {
            if (bgViewItem == null) {
                bgWrapperPicassoView.setVisibility(View.GONE);
            } else {
                bgViewItem.diffViewItemComputeSuccess(bgWrapperPicassoView);
                bgWrapperPicassoView.setVisibility(View.VISIBLE);
            }
        }
        if (maskWrapperPicassoView != null) {
            if (maskViewItem == null) {
                maskWrapperPicassoView.setVisibility(View.GONE);
            } else {
                maskViewItem.diffViewItemComputeSuccess(maskWrapperPicassoView);
                maskWrapperPicassoView.setVisibility(View.VISIBLE);
            }
        }
    }
}
