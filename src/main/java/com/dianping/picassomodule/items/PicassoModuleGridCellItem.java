/*
 * Lays out a cell as a CSS-like grid: updateCellItemData turns the cell JSON into a
 * GridDescription (sizes, gaps, margins, column and row templates, per-item placement, named
 * areas) and builds a GridDrawInfo from it. diffViewItemsForCellInfo reconciles the "viewInfos"
 * entries against view items remembered by identifier, reuses an item whose "data" string is
 * unchanged, gives each item its size from the draw info, and refreshes the optional background
 * and mask views. The first item whose computed height is zero becomes the recommend-height item.
 * A listener on it feeds its measured height back into the grid and refreshes the later heights.
 * onExpose, the lookups and clone all work on the list built by the latest diff.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.objects.PicassoModuleCellItemData;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.widget.cssgrid.GridDescription;
import com.dianping.picassomodule.widget.cssgrid.GridDrawInfo;
import com.dianping.picassomodule.widget.cssgrid.GridItemDescription;
import com.dianping.picassomodule.widget.cssgrid.GridItemDrawInfo;
import com.dianping.picassomodule.widget.cssgrid.GridSeperationLineDescription;
import com.dianping.picassomodule.widget.cssgrid.GridTemplateDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicassoModuleGridCellItem extends PicassoModuleBaseCellItem implements Cloneable{
    public static final String PERCENT = "%";
    public static final String WEIGHT_FR = "fr";

    /**
     * Read from "gridSelectionStyle" on every updateCellItemData; it is 0 when the key is missing.
     */
    public int selectionStyle;
    /**
     * Sentinel returned by getIndexForRecommendHeight when no grid item has a zero height, so no
     * item needs a second compute.
     */
    public static final int NO_EXIST_INDEX_FOR_RECOMMEND_HEIGHT = -1;
    /**
     * Maps an identifier to its view item across diffs so that an unchanged item can be reused;
     * this class only ever puts into it, so identifiers missing from later input remain.
     */
    HashMap<String, PicassoModuleViewItem> viewItemMap;
    /**
     * Rebuilt on each non-empty diff, holding the grid items in "viewInfos" order; the background
     * and mask views are kept apart from it.
     */
    public ArrayList<PicassoModuleViewItem> viewItemList;
    public GridDrawInfo gridDrawInfo;

    public PicassoModuleViewItem viewItemForBackgroundView;
    
    public PicassoModuleViewItem viewItemForMaskView;
    
    public PicassoModuleGridCellItem(HoloAgent agent) {
        super(agent);
        this.mCellItemData = new PicassoModuleCellItemData();
        viewItemMap = new HashMap<>();
        viewItemList = new ArrayList<>();
    }

    /**
     * Called through setCellInfo. Rebuilds gridDrawInfo from mCellInfo, converting JSON values in
     * dp to px with dip2px. The width is the recycler width, and the margins come from the base
     * getters, so the explicit and auto margin rules apply.
     */
    @Override
    public void updateCellItemData() {
        selectionStyle = mCellInfo.optInt("gridSelectionStyle");

        GridDescription desc = new GridDescription();
        //基础信息
        desc.width = PMViewUtils.getRecyclerWidth(mHoloAgent);
        // The height is only set when the key is present; otherwise this method leaves it unset.
        if (mCellInfo.has("height")) {
            desc.height = AgentUtils.dip2px(mHoloAgent.getContext(),mCellInfo.optInt("height"));
        }
        desc.xGap = AgentUtils.dip2px(mHoloAgent.getContext(), mCellInfo.optInt("xGap"));
        desc.yGap = AgentUtils.dip2px(mHoloAgent.getContext(), mCellInfo.optInt("yGap"));

        desc.leftMargin = AgentUtils.dip2px(mHoloAgent.getContext(), getLeftCellMargin());
        desc.rightMargin = AgentUtils.dip2px(mHoloAgent.getContext(), getRightCellMargin());
        desc.topMargin = AgentUtils.dip2px(mHoloAgent.getContext(), getTopCellMargin());
        desc.bottomMargin = AgentUtils.dip2px(mHoloAgent.getContext(), getBottomCellMargin());

        int colCount = mCellInfo.optInt("colCount");
        // A missing, zero or negative "colCount" becomes 1 column; "rowCount" is passed through as
        // it is.
        desc.columnCount = (colCount <= 0) ? 1 : colCount;
        desc.rowCount = mCellInfo.optInt("rowCount");
        // The style is chosen by enum ordinal, so a missing value gives the first style, and an
        // index beyond the enum's size throws ArrayIndexOutOfBoundsException.
        desc.gridSeperationLineDescription = new GridSeperationLineDescription(mCellInfo.optString("gridSeparatorLineColor"),
                GridSeperationLineDescription.GridSeperationLineStyle.values()[mCellInfo.optInt("gridSeparatorLineStyle")]);

        //GridItem信息
        JSONArray gridItems = mCellInfo.optJSONArray("viewInfos");
        ArrayList<GridItemDescription> gridItemDescriptions = new ArrayList<GridItemDescription>();
        // Each "viewInfos" entry adds exactly one description, so the descriptions line up with
        // the entries by index; an entry without "gridItemInfo" gets a default description.
        if (gridItems != null && gridItems.length() > 0) {
            for (int i = 0; i < gridItems.length(); i++) {
                if (!gridItems.optJSONObject(i).has("gridItemInfo")) {
                    GridItemDescription gridItemDescription = new GridItemDescription();
                    gridItemDescriptions.add(gridItemDescription);
                } else {
                    JSONObject jsonObject = gridItems.optJSONObject(i).optJSONObject("gridItemInfo");
                    String areaTag = jsonObject.optString("gridAreaTag");

                    JSONObject jsonObject1 = jsonObject.optJSONObject("marginInfo");

                    // Without "gridAreaTag", an item is placed by start and span (start -1 and
                    // span 1 when absent); with a tag, it is placed by named area. The margins are
                    // converted from dp to px and are 0 when "marginInfo" is absent.
                    if (TextUtils.isEmpty(areaTag)) {
                        if (jsonObject1 != null) {
                            GridItemDescription gridItemDescription = new GridItemDescription(
                                    jsonObject.optInt("rowStart", -1),
                                    jsonObject.optInt("colStart", -1),
                                    jsonObject.optInt("rowSpan", 1),
                                    jsonObject.optInt("colSpan", 1),
                                    AgentUtils.dip2px(mHoloAgent.getContext(), jsonObject1.optInt("leftMargin")),
                                    AgentUtils.dip2px(mHoloAgent.getContext(), jsonObject1.optInt("topMargin")),
                                    AgentUtils.dip2px(mHoloAgent.getContext(), jsonObject1.optInt("rightMargin")),
                                    AgentUtils.dip2px(mHoloAgent.getContext(), jsonObject1.optInt("bottomMargin")));
                            gridItemDescriptions.add(gridItemDescription);
                        } else {
                            GridItemDescription gridItemDescription = new GridItemDescription(jsonObject.optInt("rowStart", -1),
                                    jsonObject.optInt("colStart", -1),
                                    jsonObject.optInt("rowSpan", 1),
                                    jsonObject.optInt("colSpan", 1), 0.0f, 0.0f, 0.0f, 0.0f);
                            gridItemDescriptions.add(gridItemDescription);
                        }

                    } else {
                        if (jsonObject1 != null) {
                            GridItemDescription gridItemDescription = new GridItemDescription(
                                    jsonObject.optString("gridAreaTag"),
                                    AgentUtils.dip2px(mHoloAgent.getContext(), jsonObject1.optInt("leftMargin")),
                                    AgentUtils.dip2px(mHoloAgent.getContext(), jsonObject1.optInt("topMargin")),
                                    AgentUtils.dip2px(mHoloAgent.getContext(), jsonObject1.optInt("rightMargin")),
                                    AgentUtils.dip2px(mHoloAgent.getContext(), jsonObject1.optInt("bottomMargin")));
                            gridItemDescriptions.add(gridItemDescription);
                        } else {
                            GridItemDescription gridItemDescription = new GridItemDescription(jsonObject.optString("gridAreaTag"), 0.0f, 0.0f, 0.0f, 0.0f);
                            gridItemDescriptions.add(gridItemDescription);
                        }
                    }
                }
            }
        }

        desc.gridItemDescription = gridItemDescriptions;

        //Column信息
        ArrayList<GridTemplateDescription> columns = new ArrayList<>();
        // Each column string is classified by suffix, with "%" checked before "fr": "25%" becomes
        // percentage 25, "2fr" becomes weight 2, and "100" becomes 100 dp converted to px. A value
        // whose numeric part doesn't parse throws NumberFormatException.
        JSONArray columnArray = mCellInfo.optJSONArray("gridColWidths");
        if (columnArray != null) {
            for (int i = 0; i < columnArray.length() ; i++) {
                String colString = columnArray.optString(i);
                if (colString.contains(PERCENT)) {
                    GridTemplateDescription gridTemplateDescription = new GridTemplateDescription(GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_PERCENTAGE, Float.valueOf(colString.substring(0, colString.indexOf(PERCENT))));
                    columns.add(gridTemplateDescription);
                } else if (colString.contains(WEIGHT_FR)) {
                    GridTemplateDescription gridTemplateDescription =new GridTemplateDescription(GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_WEIGHT, Float.valueOf(colString.substring(0, colString.indexOf(WEIGHT_FR))));
                    columns.add(gridTemplateDescription);
                } else {
                    GridTemplateDescription gridTemplateDescription = new GridTemplateDescription(GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_PIXEL, AgentUtils.dip2px(mHoloAgent.getContext(), Float.valueOf(colString)));
                    columns.add(gridTemplateDescription);
                }
            }
        }

        desc.gridTemplateDescriptionColumnWidth = columns;

        ArrayList<GridTemplateDescription> rows = new ArrayList<>();
        // Row heights use the same suffix parsing as the column widths.
        JSONArray rowArray = mCellInfo.optJSONArray("gridRowHeights");
        if (rowArray != null) {
            for (int i = 0; i < rowArray.length() ; i++) {
                String rowString = rowArray.optString(i);
                if (rowString.contains(PERCENT)) {
                    GridTemplateDescription gridTemplateDescription = new GridTemplateDescription(GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_PERCENTAGE, Float.valueOf(rowString.substring(0, rowString.indexOf(PERCENT))));
                    rows.add(gridTemplateDescription);
                } else if (rowString.contains(WEIGHT_FR)) {
                    GridTemplateDescription gridTemplateDescription =new GridTemplateDescription(GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_WEIGHT, Float.valueOf(rowString.substring(0, rowString.indexOf(WEIGHT_FR))));
                    rows.add(gridTemplateDescription);
                } else {
                    GridTemplateDescription gridTemplateDescription = new GridTemplateDescription(GridTemplateDescription.GridTemplateStyle.GRID_TEMPLATE_STYLE_PIXEL, AgentUtils.dip2px(mHoloAgent.getContext(), Float.valueOf(rowString)));
                    rows.add(gridTemplateDescription);
                }
            }
        }

        desc.gridTemplateDescriptionRowHeight = rows;

        // Named areas form a two-dimensional array in which each row keeps its own length; a row
        // that is not an array leaves a null slot. The field is only set when "gridAreas" is
        // non-empty.
        JSONArray gridAreaArray = mCellInfo.optJSONArray("gridAreas");
        if (gridAreaArray != null && gridAreaArray.length() >0) {
            String[][] rowStrings = new String[gridAreaArray.length()][];
            for (int i = 0; i < gridAreaArray.length(); i++) {
                JSONArray rowItems = gridAreaArray.optJSONArray(i);
                if (rowItems != null) {
                    rowStrings[i] = new String[rowItems.length()];
                    for (int j = 0; j < rowItems.length(); j++) {
                        rowStrings[i][j] = rowItems.optString(j);
                    }
                }
            }

            desc.gridAreasDescription = rowStrings;
        }

        // The draw info computes per-item sizes (mGridItemDrawInfos), which
        // diffViewItemsForCellInfo indexes in "viewInfos" order.
        gridDrawInfo = new GridDrawInfo(desc);
    }

    @Override
    public PicassoModuleCellItemData getCellItemData() {
        return mCellItemData;
    }

    /**
     * setCellInfo runs first so that gridDrawInfo matches the new JSON before the item sizes are
     * read. The returned list holds only the items that need computing.
     */
    @Override
    public List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject json) {
        this.setCellInfo(json);
        List<PicassoModuleViewItemInterface> diffList = new ArrayList<>();
        JSONArray gridItems = mCellInfo.optJSONArray("viewInfos");
        // With no "viewInfos", the result is empty, and the previous list, the map and the
        // background and mask views are left as they were.
        if (gridItems == null || gridItems.length() == 0) {
            return diffList;
        }
        GridItemDrawInfo[] viewItemDrawInfos = gridDrawInfo.mGridItemDrawInfos;
        int indexForRecommendHeight = getIndexForRecommendHeight(viewItemDrawInfos);
        viewItemList = new ArrayList<>();
        for (int i = 0; i < gridItems.length(); i++) {
            JSONObject object = gridItems.optJSONObject(i);
            if (object == null) {
                continue;
            }
            //TODO 检测gridItem的viewInfo是否合法 如不合法如何处理 如果存在gridArea 那么grid-item个数与gridArea中的个数是否相同

            // 如果 identifier 存在，可 diff
            String identifier = object.optString("identifier");

            // 得到 identifier 对应的 view
            PicassoModuleViewItem existView = null;
            // Items without an identifier are never reused, so they are recreated and reported on
            // every diff.
            if (!TextUtils.isEmpty(identifier)) {
                existView = this.viewItemMap.get(identifier);
            }

            // 如果不存在，创建一个，并将其标记为需要重新计算
            if (existView == null) {
                existView = createViewItemForViewInfo(object);
                diffList.add(existView);
            } else {
                // 如果存在，比较 data 的值是否发生改变。 data 是否相同是识别是否需要计算的判断依据
                JSONObject existViewInfo = existView.getViewItemData().viewInfo;
                // Reuse depends only on the "data" string: an entry whose jsName or context
                // changed while its data stayed the same keeps the old item.
                if (existViewInfo.optString("data").equals(object.optString("data"))) {
                    // 没有发生改变，沿用已有的 view
                } else {
                    // 发生改变，标记为需要计算
                    existView = createViewItemForViewInfo(object);
                    diffList.add(existView);
                }
            }

            //通过index,确定view的第几次计算或者是不需要计算
            if (i > indexForRecommendHeight && indexForRecommendHeight != NO_EXIST_INDEX_FOR_RECOMMEND_HEIGHT) {
                existView.getViewItemData().computeStep = PMConstant.VCViewComputeStep.Second;
            }

            // Sizes from the draw info are in px and are stored on the item in dp.
            existView.getViewItemData().width = AgentUtils.px2dip(mHoloAgent.getContext(), viewItemDrawInfos[i].mViewWidth);
            existView.getViewItemData().height = AgentUtils.px2dip(mHoloAgent.getContext(), viewItemDrawInfos[i].mViewHeight);
            viewItemList.add(existView);

            // The item is recorded so that the next diff can reuse it.
            if (!TextUtils.isEmpty(identifier)) {
                // 记录 identifier 对应的 view
                this.viewItemMap.put(identifier, existView);
            }
        }

        JSONObject backgroundViewInfo = mCellInfo.optJSONObject("backgroundViewInfo");
        // A non-null result replaces the stored background view and is reported in the diff; null
        // keeps the previous view.
        PicassoModuleViewItem backgroundView = PMViewUtils.computeDiffAttachedView(mHoloAgent, backgroundViewInfo, viewItemForBackgroundView);
        if (backgroundView != null) {
            viewItemForBackgroundView = backgroundView;
            diffList.add(viewItemForBackgroundView);
        }

        JSONObject maskViewInfo = mCellInfo.optJSONObject("maskViewInfo");
        PicassoModuleViewItem maskView = PMViewUtils.computeDiffAttachedView(mHoloAgent, maskViewInfo, viewItemForMaskView);
        if (maskView != null) {
            viewItemForMaskView = maskView;
            diffList.add(viewItemForMaskView);
        }

        // The range check also covers the -1 sentinel.
        if (indexForRecommendHeight >= 0 && indexForRecommendHeight < viewItemList.size()) {
            final PicassoModuleViewItem recommendViewForSecondCompute = viewItemList.get(indexForRecommendHeight);
            // Once the recommend item's input is computed, its measured height (dp converted to
            // px) is set in the grid, the heights from that index onward are refreshed from the
            // new draw info, and the background and mask views are resized to the full grid
            // height.
            recommendViewForSecondCompute.setComputeViewInputListener(new ComputeViewInputListener() {
                @Override
                public void onComputeViewInputSuccess() {
                    gridDrawInfo.setGridItemRecommend(indexForRecommendHeight,AgentUtils.dip2px(mHoloAgent.getContext(),PMViewUtils.getRecommendViewHeight(recommendViewForSecondCompute)));
                    GridItemDrawInfo[] viewItemDrawInfos = gridDrawInfo.mGridItemDrawInfos;
                    for (int j = indexForRecommendHeight ; j < gridItems.length(); j ++){
                        viewItemList.get(j).getViewItemData().height = AgentUtils.px2dip(mHoloAgent.getContext(),viewItemDrawInfos[j].mViewHeight);
                    }

                    if (viewItemForBackgroundView != null) {
                        viewItemForBackgroundView.adjustInputHeightByFixedMargin(mHoloAgent, AgentUtils.px2dip(mHoloAgent.getContext(),gridDrawInfo.getGridHeight()));
                    }
                    if (viewItemForMaskView != null) {
                        viewItemForMaskView.adjustInputHeightByFixedMargin(mHoloAgent, AgentUtils.px2dip(mHoloAgent.getContext(),gridDrawInfo.getGridHeight()));
                    }
                }
            });

            // A reused item whose input was already computed would never trigger the listener, so
            // it is fired at once.
            if (recommendViewForSecondCompute.getViewItemData().vcInput != null) {
                recommendViewForSecondCompute.getViewItemData().computeViewInputListener.onComputeViewInputSuccess();
            }
        }

        return diffList;
    }

    /**
     * Returns the first index whose height is exactly 0.0f, for example [50, 0, 0] gives 1; it
     * returns the sentinel when there is none.
     */
    private int getIndexForRecommendHeight(GridItemDrawInfo[] viewItemDrawInfos) {
        int result = NO_EXIST_INDEX_FOR_RECOMMEND_HEIGHT;
        for (int i = 0 ; i < viewItemDrawInfos.length ; i++) {
            if (viewItemDrawInfos[i].mViewHeight == 0.0f) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * A new item stores the whole entry together with its jsName, its data as a string and its
     * "context" object.
     */
    private PicassoModuleViewItem createViewItemForViewInfo(JSONObject viewInfo) {
        PicassoModuleViewItem viewItem = new PicassoModuleViewItem(viewInfo);
        viewItem.getViewItemData().viewInfo = viewInfo;
        viewItem.getViewItemData().jsName = viewInfo.optString("jsName");
        viewItem.getViewItemData().jsonData = viewInfo.optString("data");
        viewItem.getViewItemData().jsContextInject = viewInfo.optJSONObject("context");
        return viewItem;
    }

    /**
     * Collects the grid items in list order, then the background view and then the mask view, when
     * their jsName equals moduleName.
     */
    @Override
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String moduleName) {
        List<PicassoModuleViewItemInterface> viewItemList = new ArrayList<>();
        for (PicassoModuleViewItem view : this.viewItemList) {
            if (view.getViewItemData().jsName.equals(moduleName)) {
                viewItemList.add(view);
            }
        }
        if (viewItemForBackgroundView != null && viewItemForBackgroundView.getViewItemData().jsName.equals(moduleName)) {
            viewItemList.add(viewItemForBackgroundView);
        }

        if (viewItemForMaskView != null && viewItemForMaskView.getViewItemData().jsName.equals(moduleName)) {
            viewItemList.add(viewItemForMaskView);
        }
        return viewItemList;
    }

    /**
     * For each grid item, builds the payload {index, row, section, data, context}, using an empty
     * object for a missing data or context. A JSONException is swallowed, leaving the payload
     * partly filled. The item's listener and the "viewMgeInfo" exposure are both triggered.
     */
    @Override
    public void onExpose(final int section, final int row) {
        for (int i = 0; i < viewItemList.size(); i++) {
            PicassoModuleViewItem view = viewItemList.get(i);
            PicassoModuleViewItemData viewItemData = view.getViewItemData();
            final JSONObject viewInfo = viewItemData.viewInfo;
            JSONObject jsonObject = null;
            jsonObject = new JSONObject();
            try {
                jsonObject.put("index",i);
                jsonObject.put("row",row);
                jsonObject.put("section",section);
                jsonObject.put("data",viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                jsonObject.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject :new JSONObject());
            } catch (JSONException e) {

            }
            view.getViewItemData().exposeItemListener.onItemExpose(view, viewItemData, jsonObject);
            PMViewUtils.exposeView(viewInfo.optJSONObject("viewMgeInfo"), mHoloAgent.getContext());

        }

    }


    /**
     * Searches the grid items, then the background view, then the mask view, and returns the first
     * match or null.
     */
    @Override
    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // 已创建的 BaseViewItem的 identifier 都写在了 mViewItemInfo 中，由此可以遍历查询
        PicassoModuleViewItemInterface result = null;
        for (PicassoModuleViewItem view : this.viewItemList) {
            if (identifier.equals(view.mViewItemInfo.optString("identifier"))) {
                result = view;
                break;
            }
        }
        if (result == null && viewItemForBackgroundView != null) {
            if (identifier.equals(viewItemForBackgroundView.mViewItemInfo.optString("identifier"))) {
                result = viewItemForBackgroundView;
            }
        }

        if (result == null && viewItemForMaskView != null) {
            if (identifier.equals(viewItemForMaskView.mViewItemInfo.optString("identifier"))) {
                result = viewItemForMaskView;
            }
        }
        return result;
    }

    /**
     * The draw info and the background and mask views are cloned, while the list and the map are
     * shallow copies that share their view items with this cell. A failed clone returns null.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            PicassoModuleGridCellItem cloneModuleCell = (PicassoModuleGridCellItem)super.clone();
            if (cloneModuleCell.gridDrawInfo != null) {
                cloneModuleCell.gridDrawInfo = this.gridDrawInfo.clone();
            }
            if (cloneModuleCell.viewItemList != null) {
                cloneModuleCell.viewItemList = (ArrayList<PicassoModuleViewItem>) this.viewItemList.clone();
            }
            if (cloneModuleCell.viewItemMap != null) {
                cloneModuleCell.viewItemMap =  (HashMap<String, PicassoModuleViewItem>)this.viewItemMap.clone();
            }
            if (cloneModuleCell.viewItemForBackgroundView != null) {
                cloneModuleCell.viewItemForBackgroundView = (PicassoModuleViewItem)this.viewItemForBackgroundView.clone();
            }
            if (cloneModuleCell.viewItemForMaskView != null) {
                cloneModuleCell.viewItemForMaskView = (PicassoModuleViewItem)this.viewItemForMaskView.clone();
            }

            o = cloneModuleCell;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }
}
