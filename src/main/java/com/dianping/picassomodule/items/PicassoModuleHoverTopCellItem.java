/*
 * Maps one JSON cell description to the data Picasso uses for a cell that can hover at the top of
 * the list. updateCellItemData fills a PicassoModuleViewItemData with jsName, data, context and a
 * width derived from the recycler width. diffViewItemsForCellInfo decides whether Picasso must
 * compute the item again. The computed inputs and the click, expose and compute listeners are
 * written onto the same view-item data, and onExpose and the lookups read it from there.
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
 * 可以悬浮在顶部的视图
 */

public class PicassoModuleHoverTopCellItem extends PicassoModuleBaseCellItem implements PicassoModuleViewItemInterface,Cloneable {

    /**
     * Holds everything Picasso needs for this cell: inputs, listeners and parsed cell fields.
     * clone replaces it with a copy.
     */
    private PicassoModuleViewItemData mViewItemData;

    public PicassoModuleHoverTopCellItem(HoloAgent agent) {
        super(agent);
        mViewItemData = new PicassoModuleViewItemData();
    }

    @Override
    public void updateCellItemData() {
        // Kept as the same object as the cell info, so onExpose sees the cell's own "data" value.
        mViewItemData.viewInfo = mCellInfo;
        int cellMargin = getCellMargin();
        int maxViewWidth = PMViewUtils.getRecyclerWidth(mHoloAgent) ;
        // The width is in dp, as the Picasso input's widthDp reads it: the recycler width in px
        // converted to dp, minus the cell margin. For example, 1080 at density 3 is 360, and a
        // margin of 24 leaves 336.
        mViewItemData.width = AgentUtils.px2dip(mHoloAgent.getContext(),maxViewWidth) - cellMargin;
        // A missing "jsName" becomes "" rather than null, which keeps the equals call in
        // viewItemsForJSName from failing after an update.
        mViewItemData.jsName = mCellInfo.optString("jsName");
        mViewItemData.jsonData = mCellInfo.optString("data");
        // Null when "context" is absent or not an object; onExpose then sends an empty object
        // instead.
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
        // The incoming JSON is stored through setCellInfo only in this branch, before the item is
        // queued.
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
        // Comparing against a null jsName argument returns an empty list.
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
        // optString turns a missing "identifier" into "", so such a cell is only found by an empty
        // identifier.
        String currentIdentifier = mCellInfo.optString("identifier");
        if (identifier.equals(currentIdentifier)) {
            return this;
        } else {
            return null;
        }
    }



    @Override
    public Object clone() {
        PicassoModuleHoverTopCellItem o = null;
        try {
            o = (PicassoModuleHoverTopCellItem) super.clone();
            if (null != o.mViewItemData) {
                o.mViewItemData = (PicassoModuleViewItemData) this.mViewItemData.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
