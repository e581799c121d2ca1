/*
 * Turns one JSON cell description into the data that Picasso renders as a cell hovering at the
 * bottom of the list. updateCellItemData copies jsName, data, context and a computed width from
 * the stored cell info into a PicassoModuleViewItemData. diffViewItemsForCellInfo decides whether
 * the item must be queued for Picasso computation. The computed PicassoInput or PicassoVCInput and
 * the click, expose and compute listeners are stored on that same view-item data object, and the
 * exposure and lookup methods read it from there.
 */
package com.dianping.picassomodule.items;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.objects.PicassoModuleCellItemData;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ClickItemListener;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.ExposeItemListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮在底部的cell
 */

public class PicassoModuleHoverBottomCellItem extends PicassoModuleBaseCellItem implements PicassoModuleViewItemInterface,Cloneable {

    /**
     * Per-item Picasso state: the render inputs, the listeners and the fields parsed from the cell
     * info. clone gives each copy its own instance.
     */
    private PicassoModuleViewItemData mViewItemData;

    public PicassoModuleHoverBottomCellItem(HoloAgent agent) {
        super(agent);
        mViewItemData = new PicassoModuleViewItemData();
    }

    @Override
    public void updateCellItemData() {
        // The cell info object itself is kept as viewInfo, so onExpose reads its "data" key
        // directly.
        mViewItemData.viewInfo = mCellInfo;
        int cellMargin = getCellMargin();
        int maxViewWidth = PMViewUtils.getRecyclerWidth(mHoloAgent) ;
        // The width is in dp, as the Picasso input's widthDp reads it: the recycler width in px
        // converted to dp, minus the cell margin. For example, 750 at density 2 is 375, and a
        // margin of 30 leaves 345.
        mViewItemData.width = AgentUtils.px2dip(mHoloAgent.getContext(),maxViewWidth) - cellMargin;
        // optString returns "" for a missing key, so jsName is not null after this runs, and
        // viewItemsForJSName calls equals on it.
        mViewItemData.jsName = mCellInfo.optString("jsName");
        mViewItemData.jsonData = mCellInfo.optString("data");
        // This stays null when the cell has no "context" object; onExpose substitutes an empty
        // object.
        mViewItemData.jsContextInject = mCellInfo.optJSONObject("context");
    }

    @Override
    public PicassoModuleCellItemData getCellItemData() {
        return mCellItemData;
    }

    @Override
    public PicassoModuleViewItemData getViewItemData() {
        return mViewItemData;
    }

    @Override
    public List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject jsonObject) {
        List<PicassoModuleViewItemInterface> viewItemListToProcess = new ArrayList<>();
        if (mViewItemData.input == null && mViewItemData.vcInput == null) {
            //视图首次展示,需要进行picasso的计算
            viewItemListToProcess.add(this);
            return viewItemListToProcess;
        }
        // Only here is the incoming JSON adopted through setCellInfo, and that happens before the
        // item is queued.
        if (PMViewUtils.isNewCell(mCellInfo, jsonObject)) {
            //视图数据发生改变,需要重新进行picasso的计算
            setCellInfo(jsonObject);
            viewItemListToProcess.add(this);
            return viewItemListToProcess;
        }
        return viewItemListToProcess;
    }

    @Override
    public void setPicassoInput(PicassoInput input) {
        mViewItemData.input = input;
    }

    @Override
    public void setPicassoVCInput(PicassoVCInput input) {
        mViewItemData.vcInput = input;
    }

    @Override
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String jsName) {
        List<PicassoModuleViewItemInterface> viewItems = new ArrayList<>();
        // A null argument yields an empty list, since String.equals(null) is false.
        if (mViewItemData.jsName.equals(jsName)) {
            viewItems.add(this);
        }
        return viewItems;
    }

    @Override
    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.mViewItemData.clickItemListener = clickItemListener;
    }

    @Override
    public void setExposeItemListener(ExposeItemListener exposeItemListener) {
        this.mViewItemData.exposeItemListener = exposeItemListener;
    }

    @Override
    public void setComputeViewInputListener(ComputeViewInputListener computeViewInputListener) {
        this.mViewItemData.computeViewInputListener = computeViewInputListener;
    }

    @Override
    public void onExpose(int section, int row) {
        JSONObject viewInfo = mViewItemData.viewInfo;
        JSONObject exposeInfo = new JSONObject();
        try {
            exposeInfo.put("row",row);
            exposeInfo.put("section",section);
            exposeInfo.put("data",viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
            exposeInfo.put("context",mViewItemData.jsContextInject!=null ? mViewItemData.jsContextInject : new JSONObject());
        } catch (JSONException e) {
            ;
        }
        mViewItemData.exposeItemListener.onItemExpose(this, mViewItemData, exposeInfo);
    }

    @Override
    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // A cell without an "identifier" key gives "", so only an empty identifier argument
        // matches it.
        String currentIdentifier = mCellInfo.optString("identifier");
        if (identifier.equals(currentIdentifier)) {
            return this;
        } else {
            return null;
        }
    }



    @Override
    public Object clone() {
        PicassoModuleHoverBottomCellItem o = null;
        try {
            o = (PicassoModuleHoverBottomCellItem) super.clone();
            if (null != o.mViewItemData) {
                o.mViewItemData = (PicassoModuleViewItemData) this.mViewItemData.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
