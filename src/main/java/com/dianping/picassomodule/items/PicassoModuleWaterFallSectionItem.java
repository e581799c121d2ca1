/*
 * Builds the cells of a waterfall section from the section's JSON "viewInfos", and reads the
 * section's layout numbers (gaps, column count, margins, width per column) from the same JSON. For
 * each view info, the update method reuses a clone of the cell stored under the same "identifier"
 * if that clone still accepts the info. Otherwise it creates a new waterfall cell. It then gathers
 * the cell's diff view items, gives the cell a view type from the reuse-identifier manager and
 * appends it to cellItemList. Cells that have an identifier are also written into the caller's
 * oldCellItems map, so that map ends up holding the newest cell for each identifier.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.protocols.PicassoModuleCellItemInterface;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicassoModuleWaterFallSectionItem extends PicassoModuleSectionItem{

    public PicassoModuleWaterFallSectionItem(HoloAgent holoAgent) {
        super(holoAgent);
    }

    @Override
    public List<PicassoModuleViewItemInterface> updateSectionWaterFallItemAndGetDiffViewItems(Map<String, PicassoModuleCellItemInterface> oldCellItems) {
        // A missing or empty viewInfos returns an empty list and leaves both cellItemList and
        // oldCellItems untouched.
        List<PicassoModuleViewItemInterface> viewItems = new ArrayList<PicassoModuleViewItemInterface>();
        JSONArray viewInfos = sectionInfo.optJSONArray("viewInfos");

        if (viewInfos == null || viewInfos.length() == 0) {
            return viewItems;
        }

        for (int i = 0; i < viewInfos.length(); i++) {
            JSONObject viewInfo = viewInfos.optJSONObject(i);
            // Entries that are not objects are skipped, so an index in viewInfos need not match
            // the cell's position in cellItemList.
            if (viewInfo == null) {
                continue;
            }

            int originViewType = PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeWaterFall.ordinal();
            String bindKey = viewInfo.optString("identifier");
            // Reuse a clone of the existing cell when it still matches the new info
            PicassoModuleCellItemInterface cellItem = null;
            // The lookup goes to the section's own cellItemMap, not to the oldCellItems argument,
            // and a cell without an identifier is never reused.
            if (!TextUtils.isEmpty(bindKey)) {
                cellItem = cellItemMap.get(bindKey);
                if (cellItem != null) {
                    // From here on, the clone (not the stored cell) is what gets diffed, typed,
                    // listed and put into oldCellItems.
                    cellItem = cellItem.cloneCell();
                }
            }

            // Both a missing cell and a clone that rejects the new info lead to a fresh cell built
            // only from this view info.
            if (cellItem == null || !cellItem.isAccordWithCellInfo(viewInfo)) {
                cellItem = createCellItemForCellInfo(viewInfo);
            }
            viewItems.addAll(cellItem.diffViewItemsForCellInfo(viewInfo));

            // The view type is derived from the identifier and reuseIdentifier, with the waterfall
            // ordinal as the base type, and is stored on the cell's data.
            int viewType = mReuseIdentifierManager.saveCellReuseIdentifier(viewInfo.optString("identifier"), viewInfo.optString("reuseIdentifier"), originViewType);
            cellItem.getCellItemData().viewType = viewType;
            // This method only appends to cellItemList; it does not clear it.
            cellItemList.add(cellItem);

            if (!TextUtils.isEmpty(bindKey)) {
                // Any earlier entry under the same identifier is replaced, so if identifiers
                // repeat within one viewInfos array, the last cell wins.
                oldCellItems.put(bindKey, cellItem);
            }
        }
        return viewItems;
    }

    private PicassoModuleCellItemInterface createCellItemForCellInfo(JSONObject cellInfo) {
        // The new cell is tied to this section and the agent before it receives the info.
        PicassoModuleCellItemInterface cellItem = new PicassoModuleWaterFallCellItem(mHoloAgent, this);
        cellItem.setCellInfo(cellInfo);
        return cellItem;
    }

    public int getXGap() {
        return sectionInfo.optInt("xGap");
    }

    public int getYGap() {
        return sectionInfo.optInt("yGap");
    }

    public int getColCount() {
        int colCount = sectionInfo.optInt("colCount");
        // A missing, zero or negative colCount becomes 1, so the width division below never
        // divides by zero.
        return colCount <= 0 ? 1 : colCount;
    }

    public int getLeftMargin() {
        // A missing marginInfo, or one that is not an object, gives a margin of 0.
        if (sectionInfo.has("marginInfo")) {
            JSONObject marginInfo = sectionInfo.optJSONObject("marginInfo");
            if (marginInfo != null) {
                return marginInfo.optInt("leftMargin");
            }
        }
        return 0;
    }

    public int getRightMargin() {
        if (sectionInfo.has("marginInfo")) {
            JSONObject marginInfo = sectionInfo.optJSONObject("marginInfo");
            if (marginInfo != null) {
                return marginInfo.optInt("rightMargin");
            }
        }
        return 0;
    }

    /**
     * Returns the width per column in dp: the recycler width is converted from px to dp, one xGap
     * and both margins are subtracted, and the rest is divided by the column count. For example,
     * 375 dp, xGap 10, margins 15 and 15 and 2 columns give (375 - 40) / 2 = 167, with integer
     * division dropping the half.
     */
    public int getViewRecommendWidth() {
        int userWidth = sectionInfo.optInt("xGap");
        if (sectionInfo.has("marginInfo")) {
            JSONObject marginInfo = sectionInfo.optJSONObject("marginInfo");
            if (marginInfo != null) {
                userWidth += marginInfo.optInt("leftMargin");
                userWidth += marginInfo.optInt("rightMargin");
            }
        }

        int colCount = sectionInfo.optInt("colCount");
        colCount = colCount <= 0 ? 1 : colCount;
        return (AgentUtils.px2dip(mHoloAgent.getContext(), PMViewUtils.getRecyclerWidth(mHoloAgent)) - userWidth) / colCount;
    }
}
