/*
 * Holds one Picasso view's JSON description together with its render data, and lets the module
 * attach inputs and listeners to that data. The setters only store values into the
 * PicassoModuleViewItemData, while adjustInputHeightByFixedMargin fills in its width and height.
 */
package com.dianping.picassomodule.items;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ClickItemListener;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.ExposeItemListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMViewUtils;

import org.json.JSONObject;

public class PicassoModuleViewItem implements PicassoModuleViewItemInterface, Cloneable {

    private PicassoModuleViewItemData mViewItemData;
    public JSONObject mViewItemInfo;

    /**
     * The JSON object is held by reference, so later changes to it are visible here; the view data
     * starts empty.
     */
    public PicassoModuleViewItem(JSONObject viewItemInfo) {
        this.mViewItemData = new PicassoModuleViewItemData();
        this.mViewItemInfo = viewItemInfo;
    }

    @Override
    public PicassoModuleViewItemData getViewItemData() {
        return mViewItemData;
    }

    @Override
    public void setPicassoInput(PicassoInput input) {
        mViewItemData.input = input;
    }

    @Override
    public void setPicassoVCInput(PicassoVCInput vcInput) {
        mViewItemData.vcInput = vcInput;
    }

    @Override
    public void setClickItemListener(ClickItemListener clickItemListener) {
        mViewItemData.clickItemListener = clickItemListener;
    }

    @Override
    public void setExposeItemListener(ExposeItemListener exposeItemListener) {
        mViewItemData.exposeItemListener = exposeItemListener;
    }

    @Override
    public void setComputeViewInputListener(ComputeViewInputListener computeViewInputListener) {
        mViewItemData.computeViewInputListener = computeViewInputListener;
    }

    /**
     * Width starts as the recycler width in dip and height as inputHeight, and the fixedMarginInfo
     * margins are subtracted, with missing ones counting as 0. Example: 360 wide with left and
     * right margins of 15 gives 330; height 100 with top and bottom margins of 10 gives 80.
     */
    public void adjustInputHeightByFixedMargin(HoloAgent holoAgent, int inputHeight) {
        int width = AgentUtils.px2dip(holoAgent.getContext(), PMViewUtils.getRecyclerWidth(holoAgent));
        int height = inputHeight;
        JSONObject fixedMarginInfo = mViewItemInfo.optJSONObject("fixedMarginInfo");
        if (fixedMarginInfo != null) {
            int topFixedMargine = fixedMarginInfo.optInt("topMargin");
            int bottomFixedMargin = fixedMarginInfo.optInt("bottomMargin");
            int leftFixedMargin = fixedMarginInfo.optInt("leftMargin");
            int rightFixedMargin = fixedMarginInfo.optInt("rightMargin");
            height -= topFixedMargine;
            height -= bottomFixedMargin;
            width -= leftFixedMargin;
            width -= rightFixedMargin;
        }
        getViewItemData().width = width;
        getViewItemData().height = height;
    }

    public JSONObject getViewItemInfo() {
        return mViewItemInfo;
    }

    @Override
    public Object clone() {
        PicassoModuleViewItem item = null;
        try {
            // Object.clone copies fields by reference, so the view data is cloned to give the copy
            // its own inputs and sizes, while mViewItemInfo stays shared with the original.
            // Returns null if cloning throws.
            item = (PicassoModuleViewItem) super.clone();
            if (item.mViewItemData != null) {
                item.mViewItemData = (PicassoModuleViewItemData) this.mViewItemData.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }
}
