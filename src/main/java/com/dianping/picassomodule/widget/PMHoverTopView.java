/*
 * Renders one hover-top cell from a PicassoModuleHoverTopCellItem, using the same hover layout as
 * the bottom variant: a Picasso wrapper view between two divider lines. Each update() reapplies
 * common settings through updateCommon, sets the wrapper's margins from the item's dip values,
 * paints the Picasso content, toggles the dividers from cellInfo flags and installs a click
 * listener. On click, the listener packs row, section, the view's data and the injected JS context
 * into a JSON object for the item's click listener.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModuleHoverTopCellItem;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PMHoverTopView extends PMBaseMarginView {

    private PMWrapperPicassoView wrapperPicassoView;

    public PMHoverTopView(Context context) {
        this(context, null);
    }

    public PMHoverTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pm_picasso_hover_view, this);
        // Looked up once; update() requires this view, top_line and bottom_line to exist in the
        // inflated layout.
        wrapperPicassoView = (PMWrapperPicassoView) findViewById(R.id.wrapper_picasso_view);
    }

    public void update(final PicassoModuleHoverTopCellItem hoverTopCellItem) {
        super.updateCommon(hoverTopCellItem);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)wrapperPicassoView.getLayoutParams();
        // All four margins are overwritten on every update, so values from a previously bound item
        // never persist.
        layoutParams.setMargins(AgentUtils.dip2px(getContext(), hoverTopCellItem.getLeftCellMargin()),
                PMUtils.dip2pxCut(getContext(), hoverTopCellItem.getTopCellMargin()),
                AgentUtils.dip2px(getContext(), hoverTopCellItem.getRightCellMargin()),
                PMUtils.dip2pxCut(getContext(), hoverTopCellItem.getBottomCellMargin()));
        PMViewUtils.paintPicassoInput(mHoloAgent, wrapperPicassoView, hoverTopCellItem.getViewItemData());
        View topLine = findViewById(R.id.top_line);
        // The dividers are hidden by default; only a cellInfo whose flag is true shows them.
        if (hoverTopCellItem.getCellInfo() != null && hoverTopCellItem.getCellInfo().optBoolean("showTopLine")) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }
        View bottomLine = findViewById(R.id.bottom_line);
        if (hoverTopCellItem.getCellInfo() != null && hoverTopCellItem.getCellInfo().optBoolean("showBottomLine")) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
        // Replaces any listener set by an earlier update(), so clicks report the item bound last.
        wrapperPicassoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PicassoModuleViewItemData viewItemData = hoverTopCellItem.getViewItemData();
                JSONObject viewInfo = viewItemData.viewInfo;
                JSONObject js_context = new JSONObject();
                try {
                    js_context.put("row", row);
                    js_context.put("section", section);
                    // viewInfo must be non-null here; its data value is passed as-is, whatever
                    // JSON type it holds, or an empty object when absent.
                    js_context.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                    js_context.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
                } catch (JSONException ignored) {

                }
                // clickItemListener is read at click time rather than at update(), so the listener
                // currently on the view item data is the one invoked.
                hoverTopCellItem.getViewItemData().clickItemListener.onItemClick(hoverTopCellItem, viewItemData, js_context);
            }
        });
        PMViewUtils.setPicassoViewParentClip(wrapperPicassoView);
    }
}
