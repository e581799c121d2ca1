/*
 * Renders one hover-bottom cell: a Picasso wrapper view between two divider lines, filled from a
 * PicassoModuleHoverBottomCellItem by update(). update() applies the shared settings through
 * updateCommon, then turns the item's four cell margins from dip into wrapper margins and paints
 * the Picasso content. It then shows or hides the dividers from cellInfo flags and installs a
 * click listener that passes a JSON context to the item's click listener. The row and section
 * values used at click time are inherited fields.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModuleHoverBottomCellItem;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PMHoverBottomView extends PMBaseMarginView {

    /**
     * Picasso content host from the inflated layout; each update() repaints it and replaces its
     * margins and click listener.
     */
    private PMWrapperPicassoView wrapperPicassoView;

    public PMHoverBottomView(Context context) {
        this(context, null);
    }

    public PMHoverBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pm_picasso_hover_view, this);
        // The cast requires wrapper_picasso_view to be a PMWrapperPicassoView; the same layout
        // must also supply top_line and bottom_line for update().
        wrapperPicassoView = (PMWrapperPicassoView) findViewById(R.id.wrapper_picasso_view);
    }

    public void update(final PicassoModuleHoverBottomCellItem hoverBottomCellItem) {
        super.updateCommon(hoverBottomCellItem);
        // The cast requires the wrapper's parent to be a LinearLayout; margins are changed in
        // place on this params object, with no setLayoutParams call.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)wrapperPicassoView.getLayoutParams();
        // Left and right go through AgentUtils.dip2px while top and bottom go through
        // PMUtils.dip2pxCut, so vertical and horizontal margins use different conversions.
        layoutParams.setMargins(AgentUtils.dip2px(getContext(), hoverBottomCellItem.getLeftCellMargin()),
                                PMUtils.dip2pxCut(getContext(), hoverBottomCellItem.getTopCellMargin()),
                                AgentUtils.dip2px(getContext(), hoverBottomCellItem.getRightCellMargin()),
                                PMUtils.dip2pxCut(getContext(), hoverBottomCellItem.getBottomCellMargin()));
        PMViewUtils.paintPicassoInput(mHoloAgent, wrapperPicassoView, hoverBottomCellItem.getViewItemData());
        View topLine = findViewById(R.id.top_line);
        // A null cellInfo, or a showTopLine key that is absent or false, hides the line with GONE
        // so it takes no space; optBoolean returns false for a missing key.
        if (hoverBottomCellItem.getCellInfo() != null && hoverBottomCellItem.getCellInfo().optBoolean("showTopLine")) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }
        View bottomLine = findViewById(R.id.bottom_line);
        if (hoverBottomCellItem.getCellInfo() != null && hoverBottomCellItem.getCellInfo().optBoolean("showBottomLine")) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
        // The listener captures this call's item, so a later update() replaces it with one bound
        // to the new item.
        wrapperPicassoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PicassoModuleViewItemData viewItemData = hoverBottomCellItem.getViewItemData();
                JSONObject viewInfo = viewItemData.viewInfo;
                // Built when the click happens, so row and section hold their values at that
                // moment rather than at update().
                JSONObject js_context = new JSONObject();
                try {
                    js_context.put("row", row);
                    js_context.put("section", section);
                    // An absent data key and a null jsContextInject both become empty objects, so
                    // both keys are present even when the item lacks them.
                    js_context.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                    js_context.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
                } catch (JSONException ignored) {

                }
                // Invoked even if a put above threw, with whatever keys were added before the
                // failure.
                hoverBottomCellItem.getViewItemData().clickItemListener.onItemClick(hoverBottomCellItem, viewItemData, js_context);
            }
        });
        PMViewUtils.setPicassoViewParentClip(wrapperPicassoView);
    }
}
