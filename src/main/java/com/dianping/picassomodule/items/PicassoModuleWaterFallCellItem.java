/*
 * Represents one waterfall cell that is also its own single Picasso view item. updateCellItemData
 * copies the cell info's jsName, data and context into the view data and takes the width from the
 * owning section. diffViewItemsForCellInfo decides whether the cell must be rendered again, and
 * onExpose reports its exposure through the listener stored in that data.
 */
package com.dianping.picassomodule.items;

import com.dianping.agentsdk.agent.HoloAgent;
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

public class PicassoModuleWaterFallCellItem extends PicassoModuleBaseCellItem implements PicassoModuleViewItemInterface, Cloneable {

    private PicassoModuleViewItemData mViewItemData;
    /**
     * Owning section; updateCellItemData reads its recommended width, so it must be set before
     * each update.
     */
    public PicassoModuleWaterFallSectionItem currentSection;

    public PicassoModuleWaterFallCellItem(HoloAgent holoAgent, PicassoModuleWaterFallSectionItem section) {
        super(holoAgent);
        this.currentSection = section;
        this.mViewItemData = new PicassoModuleViewItemData();
    }

    @Override
    public void updateCellItemData() {
        // The width comes from the section, not the cell info, and "data" is read as a string.
        mViewItemData.viewInfo = mCellInfo;
        mViewItemData.width = currentSection.getViewRecommendWidth();
        mViewItemData.jsName = mCellInfo.optString("jsName");
        mViewItemData.jsonData = mCellInfo.optString("data");
        mViewItemData.jsContextInject = mCellInfo.optJSONObject("context");
    }

    @Override
    public int getRightCellMargin() {
        int rightCellMargin;
        // With "showArrow" set, the right margin comes from PMViewUtils.getAutoRightMargin;
        // otherwise the base class margin applies.
        if (mCellInfo.optBoolean("showArrow")) {
            rightCellMargin = PMViewUtils.getAutoRightMargin(mHoloAgent);
        } else {
            rightCellMargin = super.getRightCellMargin();
        }
        return rightCellMargin;
    }

    public void setCurrentSection(PicassoModuleWaterFallSectionItem section) {
        this.currentSection = section;
    }

    @Override
    public PicassoModuleCellItemData getCellItemData() {
        return mCellItemData;
    }

    @Override
    public PicassoModuleViewItemData getViewItemData() {
        return this.mViewItemData;
    }

    @Override
    public List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject cellInfo) {
        List<PicassoModuleViewItemInterface> picassoModuleViewItems = new ArrayList<>();
        // Before any input has been set, the cell is returned for a first render without applying
        // cellInfo. Once it has rendered, the new info is applied and the cell returned only when
        // PMViewUtils.isNewCell reports a change; otherwise the list is empty.
        if (mViewItemData.input == null && mViewItemData.vcInput == null) {
            picassoModuleViewItems.add(this);
        } else if (PMViewUtils.isNewCell(mCellInfo, cellInfo)) {
            this.setCellInfo(cellInfo);
            picassoModuleViewItems.add(this);
        }
        return picassoModuleViewItems;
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
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String jsName) {
        List<PicassoModuleViewItemInterface> picassoModuleViewItems = new ArrayList<PicassoModuleViewItemInterface>();
        // jsName is set by updateCellItemData; the result holds this item when the name matches
        // and is empty otherwise.
        if (mViewItemData.jsName.equals(jsName)) {
            picassoModuleViewItems.add(this);
        }
        return picassoModuleViewItems;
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

    @Override
    public void onExpose(int section, int row) {
        // The payload holds row, section, the cell's "data" or an empty object, and its context or
        // an empty object; unlike the tab buttons it has no index. The expose listener must
        // already be set.
        JSONObject viewInfo = mViewItemData.viewInfo;
        JSONObject contextInject = new JSONObject();
        try {
            contextInject.put("row", row);
            contextInject.put("section", section);
            Object data = viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject();
            contextInject.put("data", data);
            JSONObject injectJs = mViewItemData.jsContextInject != null ?
                    mViewItemData.jsContextInject : new JSONObject();
            contextInject.put("context", injectJs);
        } catch (JSONException e) {

        }
        mViewItemData.exposeItemListener.onItemExpose(this, mViewItemData, contextInject);
    }

    @Override
    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // Only this cell's own "identifier" is compared; it has no nested items to search.
        if (identifier.equals(mCellInfo.optString("identifier"))) {
            return this;
        }
        return null;
    }


    @Override
    public Object clone() {
        PicassoModuleWaterFallCellItem item = null;
        try {
            // Only the view data is cloned here, so the copy can hold its own inputs; returns null
            // if super.clone throws.
            item = (PicassoModuleWaterFallCellItem) super.clone();
            if (item.mViewItemData != null) {
                item.mViewItemData = (PicassoModuleViewItemData) this.mViewItemData.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }
}
