/*
 * Renders a horizontally scrolling cell: a ScrollView of Picasso-painted items between a
 * background layer and a mask layer, with optional normal and triggered attach views passed to the
 * adapter. update diffs the incoming cell item against a clone of the previous one, repaints the
 * layers that changed, and reinstalls the adapter and listeners only when the view infos changed
 * or the column count differs. Item clicks, the footer attach trigger and item exposure are routed
 * to the cell item or to controller methods named in the cell info.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModuleScrollCellItem;
import com.dianping.picassomodule.items.PicassoModuleViewItem;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.widget.scroll.OnItemClickListener;
import com.dianping.picassomodule.widget.scroll.ScrollView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMScrollView extends PMBaseMarginView {

    /**
     * Found in the inflated layout; it gets a new adapter and new listeners every time update
     * decides the scroll view is new.
     */
    private ScrollView scrollView;

    private PMWrapperPicassoView bgPicassoView;

    private PMWrapperPicassoView maskPicassoView;

    /**
     * Set when the normal attach item is new and cleared when the incoming item has none; they are
     * read when the adapter is set.
     */
    private PMWrapperPicassoView normalAttachView;

    private PMWrapperPicassoView triggeredAttachView;

    /**
     * A clone of the last item passed to update, used only as the baseline for the "is new"
     * checks.
     */
    private PicassoModuleScrollCellItem currentScrollCellItem;

    public PMScrollView(Context context) {
        this(context, null);
    }

    public PMScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pm_picasso_scroll_view, this);
        scrollView = findViewById(R.id.scroll);
        bgPicassoView = findViewById(R.id.bg_picasso_view);
        maskPicassoView = findViewById(R.id.mask_picasso_view);
    }

    public void update(final PicassoModuleScrollCellItem pagerCellItem) {
        // The checks read the previous item, so they must run before currentScrollCellItem is
        // replaced.
        boolean isNewScrollView = isNewScrollView(pagerCellItem);

        boolean isNewMaskView = PMViewUtils.isNewBgMaskView(pagerCellItem.viewItemForMaskView, currentScrollCellItem == null ? null : currentScrollCellItem.viewItemForMaskView);
        boolean isNewBackgroundView = PMViewUtils.isNewBgMaskView(pagerCellItem.viewItemForBackgroundView, currentScrollCellItem == null ? null : currentScrollCellItem.viewItemForBackgroundView);
        boolean isNewNormalAttachView = PMViewUtils.isNewBgMaskView(pagerCellItem.viewItemForNormalAttachView, currentScrollCellItem == null ? null : currentScrollCellItem.viewItemForNormalAttachView);

        currentScrollCellItem = (PicassoModuleScrollCellItem) pagerCellItem.clone();

        if (pagerCellItem.viewItemForBackgroundView != null) {
            bgPicassoView.setMarginByViewInfo(pagerCellItem.viewItemForBackgroundView.getViewItemData().viewInfo);
            if (isNewBackgroundView) {
                PMViewUtils.paintPicassoInput(mHoloAgent, bgPicassoView, pagerCellItem.viewItemForBackgroundView.getViewItemData());
            }
        }

        if (pagerCellItem.viewItemForMaskView != null) {
            maskPicassoView.setMarginByViewInfo(pagerCellItem.viewItemForMaskView.getViewItemData().viewInfo);
            if (isNewMaskView) {
                PMViewUtils.paintPicassoInput(mHoloAgent, maskPicassoView, pagerCellItem.viewItemForMaskView.getViewItemData());
            }
        }

        if (pagerCellItem.viewItemForNormalAttachView != null) {
            if (isNewNormalAttachView) {
                normalAttachView = new PMWrapperPicassoView(getContext());
                PMViewUtils.paintPicassoInput(mHoloAgent, normalAttachView, pagerCellItem.viewItemForNormalAttachView.getViewItemData());
                triggeredAttachView = new PMWrapperPicassoView(getContext());
                // The triggered view is painted from viewItemForTriggeredAttachView, so that item
                // must be non-null whenever the normal attach item is set.
                PMViewUtils.paintPicassoInput(mHoloAgent, triggeredAttachView, pagerCellItem.viewItemForTriggeredAttachView.getViewItemData());
            }
        } else {
            // Clearing both views means an adapter set later in this call gets no attach views.
            normalAttachView = null;
            triggeredAttachView = null;
        }

        if (isNewScrollView) {
            updateCommon(pagerCellItem);
            scrollView.setPadding(0, PMUtils.dip2pxCut(getContext(), pagerCellItem.getTopCellMargin()),0, PMUtils.dip2pxCut(getContext(), pagerCellItem.getBottomCellMargin()));
            // Top and bottom margins become the view's padding, while left and right margins go
            // through setPaddingLeftRight.
            scrollView.setPaddingLeftRight(AgentUtils.dip2px(getContext(), pagerCellItem.getLeftCellMargin()),AgentUtils.dip2px(getContext(), pagerCellItem.getRightCellMargin()));
            scrollView.setGap(AgentUtils.dip2px(getContext(), pagerCellItem.xGap));
            final List viewItemList = pagerCellItem.viewItemList;
            // A null list skips the adapter, and the old adapter stays in place; an empty list
            // installs an adapter whose count is 0.
            if (pagerCellItem.viewItemList != null) {
                scrollView.setAdapter(new ScrollView.ScrollAdapter() {
                    @Override
                    public int getCount() {
                        return viewItemList.size();
                    }

                    @Override
                    public View getView(int position) {
                        // Every item view is inflated fresh for its position and painted from that
                        // item's data.
                        PicassoModuleViewItem viewItem = (PicassoModuleViewItem) viewItemList.get(position);
                        PMWrapperPicassoView view = (PMWrapperPicassoView) LayoutInflater.from(getContext()).inflate(R.layout.pm_picasso_view_item, scrollView, false);
                        PMViewUtils.paintPicassoInput(mHoloAgent, view, viewItem.getViewItemData());
                        PMViewUtils.setPicassoViewParentClip(view, scrollView);
                        return view;
                    }
                }, normalAttachView != null ? normalAttachView : null,
                        triggeredAttachView != null ? triggeredAttachView : null);
            }
            scrollView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    PicassoModuleViewItem viewItem = (PicassoModuleViewItem) viewItemList.get(pos);
                    PicassoModuleViewItemData viewItemData = viewItem.getViewItemData();
                    JSONObject viewInfo = viewItemData.viewInfo;
                    JSONObject jsContext = new JSONObject();
                    try {
                        jsContext.put("index", pos);
                        // row and section are this cell's position, so the controller can tell
                        // which cell was clicked.
                        jsContext.put("row", row);
                        jsContext.put("section", section);
                        jsContext.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                        jsContext.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
                    } catch (JSONException e) {

                    }
                    viewItem.getViewItemData().clickItemListener.onItemClick(viewItem, viewItemData, jsContext);
                }
            });
            // The distance is only set when the key is present, so an absent key keeps whatever
            // distance the view already had.
            if (pagerCellItem.getCellInfo().has("attachTriggerDistance")) {
                scrollView.setAttachTriggerDistance(AgentUtils.dip2px(getContext(), pagerCellItem.getCellInfo().optInt("attachTriggerDistance")));
            }
            scrollView.setOnFooterActionListener(new ScrollView.OnFooterActionListener() {
                @Override
                public void footerAction() {
                    // The callback name is read when the footer fires, and an empty name calls
                    // nothing.
                    String attachTriggerCallback = pagerCellItem.getCellInfo().optString("attachTriggeredCallBack");
                    if (!TextUtils.isEmpty(attachTriggerCallback)) {
                        getHost().callControllerMethod(attachTriggerCallback);
                    }
                }
            });
            scrollView.setOnItemExposedListener(new ScrollView.OnItemExposedListener() {
                @Override
                public void onItemExposed(int index) {
                    // Exposure is recorded on the item captured by this update, not on the stored
                    // clone.
                    pagerCellItem.exposeItem(index);
                }
            });
            scrollView.setOnFirstScreenItemExposedListener(new ScrollView.OnFirstScreenItemExposedListener() {
                @Override
                public void onFirstScreenItemExposed(int index) {
                    // First-screen items are recorded in firstScreenExposeSet before the normal
                    // exposure call, so the item can tell them apart from items exposed by
                    // scrolling.
                    pagerCellItem.firstScreenExposeSet.add(index);
                    pagerCellItem.exposeItem(index);
                }
            });
        }
    }

    /**
     * Returns false for missing or empty view infos, true on the first update or when the column
     * count changed, and otherwise whatever isNewViewInfos reports for the old and new arrays.
     */
    private boolean isNewScrollView(PicassoModuleScrollCellItem pagerCellItem) {
        boolean isNew = true;
        JSONArray viewInfos = pagerCellItem.getCellInfo().optJSONArray("viewInfos");
        if (viewInfos == null || viewInfos.length() == 0) {
            isNew = false;
        } else if (currentScrollCellItem != null && pagerCellItem.colCount == currentScrollCellItem.colCount) {
            isNew = PMViewUtils.isNewViewInfos(currentScrollCellItem.getCellInfo().optJSONArray("viewInfos"), viewInfos);
        }
        return isNew;
    }
}
