/*
 * Base LinearLayout for Picasso module cell views. It keeps the owning HoloAgent, which it uses to
 * resolve the host view controller through PMUtils. It records the cell's section and row for
 * subclasses. updateCommon applies the background rules shared by cells, read from the cell's JSON
 * info.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModuleBaseCellItem;
import com.dianping.picassomodule.protocols.PicassoAgentProvider;
import com.dianping.picassomodule.utils.PMUtils;

public class PMBaseMarginView extends LinearLayout implements PicassoAgentProvider {

    public static final int SELECTION_STYLE_DEFAULT = 1;

    protected HoloAgent mHoloAgent;

    /**
     * Set only through setSectionRow, and read by subclasses when they build click payloads.
     */
    protected int row;
    protected int section;


    @Override
    public PicassoViewController getHost() {
        return PMUtils.getHostByAgent(mHoloAgent);
    }


    @Override
    public void setHoloAgent(HoloAgent agent) {
        mHoloAgent = agent;
    }

    public PMBaseMarginView(Context context) {
        this(context, null);
    }

    public PMBaseMarginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each later step overrides the earlier one. A plain color comes first, white when
     * "backgroundColor" is absent. A "gradientBackgroundColor" then replaces it. Last, a
     * selectionStyle of 1 replaces both with the item selector drawable. If parseColor returns
     * Integer.MAX_VALUE, the current background is left as it was. A missing selectionStyle reads
     * as 0, so it adds no selector.
     */
    protected void updateCommon(PicassoModuleBaseCellItem cellItem) {
        if (!cellItem.getCellInfo().has("backgroundColor")) {
            setBackgroundColor(Color.WHITE);
        } else {
            int color = PMUtils.parseColor(cellItem.getCellInfo().optString("backgroundColor"));
            if (color != Integer.MAX_VALUE) {
                setBackgroundColor(color);
            }
        }
        if (cellItem.getCellInfo().has("gradientBackgroundColor")) {
            setBackground(PMUtils.createGradientDrawable(cellItem.getCellInfo().optJSONObject("gradientBackgroundColor")));
        }
        int selectionStyle = cellItem.getCellInfo().optInt("selectionStyle");
        if (SELECTION_STYLE_DEFAULT == selectionStyle) {
            setBackground(getContext().getResources().getDrawable(R.drawable.pm_table_view_item));
        }
    }

    public void setSectionRow(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
