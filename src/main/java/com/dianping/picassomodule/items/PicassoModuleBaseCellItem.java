/*
 * Abstract cell item that holds a cell's JSON description, its "marginInfo" sub-object and the
 * data computed from them. setCellInfo stores the JSON, extracts the margins and then calls the
 * subclass's updateCellItemData, so the margin getters already reflect the new input while that
 * recomputation runs. The left and right margins can fall back to an automatic value taken from
 * the agent, while the top and bottom margins fall back to 0. clone deep-copies only the computed
 * cell data, and cloneCell wraps it and returns null if cloning fails.
 */
package com.dianping.picassomodule.items;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.picassomodule.objects.PicassoModuleCellItemData;
import com.dianping.picassomodule.protocols.PicassoModuleCellItemInterface;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMViewUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * abstract class for PicassoModule Base Cell Item
 *
 * 对应 Cell 数据源，用于存储计算信息
 */
public abstract class PicassoModuleBaseCellItem implements PicassoModuleCellItemInterface, Cloneable {

    /**
     * HoloAgent
     */
    protected HoloAgent mHoloAgent;
    /**
     * PicassoModule Cell 元数据信息
     */
    protected JSONObject mCellInfo;

    /**
     * Replaced on every setCellInfo; it is null when the cell JSON has no object under
     * "marginInfo", and every margin getter then falls back.
     */
    protected JSONObject mMarginInfo;
    /**
     * PicassoModule Cell 通过输入数据计算出的数据信息
     */
    protected PicassoModuleCellItemData mCellItemData;

    public PicassoModuleBaseCellItem(HoloAgent agent) {
        this.mHoloAgent = agent;
        this.mCellItemData = new PicassoModuleCellItemData();
    }

    /**
     * PicassoModule Cell 计算方法
     *
     * @param json    PicassoModule module 信息
     */
    @Override
    abstract public List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject json);

    /**
     * 获取计算 Item mCellItemData
     *
     * @return PicassoModuleCellItemData
     */
    @Override
    abstract public PicassoModuleCellItemData getCellItemData();

    /**
     * 获取 CellTopMargin
     *
     * @return topcellMargin
     */
    public int getTopCellMargin() {
        // The has check separates an absent key, which falls back, from an explicit value; optInt
        // turns a non-numeric value into 0.
        if (mMarginInfo != null && mMarginInfo.has("topMargin")) {
            return mMarginInfo.optInt("topMargin");
        } else {
            return 0;
        }
    }

    abstract public void updateCellItemData();

    /**
     * 获取 CellBottomMargin
     *
     * @return bottomCellMargin
     */
    public int getBottomCellMargin() {
        if (mMarginInfo != null && mMarginInfo.has("bottomMargin")) {
            return mMarginInfo.optInt("bottomMargin");
        } else {
            return 0;
        }
    }


    /**
     * 获取 CellLeftMargin
     *
     * @return leftCellMargin
     */
    public int getLeftCellMargin() {

        if (mMarginInfo != null && mMarginInfo.has("leftMargin")) {
            return mMarginInfo.optInt("leftMargin");
        } else if (mCellInfo.optBoolean("autoMargin")){
            return PMViewUtils.getAutoLeftMargin(mHoloAgent);
        } else {
            return 0;
        }
    }

    /**
     * 获取 CellRightMargin
     *
     * @return rightCellMargin
     */
    public int getRightCellMargin() {
        if (mMarginInfo != null && mMarginInfo.has("rightMargin")) {
            return mMarginInfo.optInt("rightMargin");
        } else if (mCellInfo.optBoolean("autoMargin")){
            return PMViewUtils.getAutoRightMargin(mHoloAgent);
        } else {
            return 0;
        }
    }

    /**
     * 获取 CellMargin （左右 margin 之和）
     *
     * @return cellMargin
     */
    public int getCellMargin() {
        // Horizontal total, for example left 10 and right 15 give 25.
        return getLeftCellMargin() + getRightCellMargin();
    }

    /**
     * 获取 Cell 元数据
     *
     * @return Cell 元数据
     */
    @Override
    public JSONObject getCellInfo() {
        return this.mCellInfo;
    }
    /**
     * 设置 Cell 元数据
     *
     * @param cellInfo Cell 元数据
     */
    @Override
    public void setCellInfo(JSONObject cellInfo) {
        this.mCellInfo = cellInfo;
        // The margins must be read before updateCellItemData runs, because subclasses call the
        // margin getters while recomputing.
        this.mMarginInfo = this.mCellInfo.optJSONObject("marginInfo");
        this.updateCellItemData();
    }

    /**
     * 判断该 Cell 与传入的 Cell 是否一致
     *
     * @param json PicassoModule module 信息
     */
    @Override
    public boolean isAccordWithCellInfo(JSONObject json) {
        if (json.optString("identifier").equals(this.mCellInfo.optString("identifier"))) {
            return true;
        }
        return false;
    }

    /**
     * 根据 moduleName 获取需要更新的视图集合
     *
     * @param moduleName moduleName
     */
    @Override
    abstract public List<PicassoModuleViewItemInterface> viewItemsForJSName(String moduleName);

    /**
     * 曝光 view
     */
    @Override
    public void onExpose(final int section, final int row) {
    }

    /**
     * copy
     *
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PicassoModuleBaseCellItem newItem = (PicassoModuleBaseCellItem)super.clone();
        // super.clone is shallow, so the cell data is cloned separately so that the copy can
        // change it without touching this item; the agent and both JSON objects stay shared.
        newItem.mCellItemData = (PicassoModuleCellItemData)this.mCellItemData.clone();
        return newItem;
    }

    /**
     * cloneCell
     *
     */
    @Override
    public PicassoModuleCellItemInterface cloneCell() {
        PicassoModuleCellItemInterface clone = null;
        try {
            // A CloneNotSupportedException is only printed, and the caller then receives null.
            clone = (PicassoModuleCellItemInterface)clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }
}
