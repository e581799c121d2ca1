/*
 * Turns one section's JSON description (sectionInfo) into a header cell, a footer cell and an
 * ordered list of body cells, and collects the view items that changed.
 * updateSectionItemAndGetDiffViewItems drives it: header and footer are handled first, then each
 * entry of "cellInfos". A body cell is reused from the previous update when it has the same
 * identifier and still matches its info; otherwise a new cell is created by type. Every cell gets
 * a viewType from the ReuseIdentifierManager, and hover-bottom cells also register a HoverInfo
 * there. sectionInfo and the manager must both be set before any update call.
 */
package com.dianping.picassomodule.items;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.picassomodule.objects.HoverInfo;
import com.dianping.picassomodule.protocols.PicassoModuleCellItemInterface;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * section
 */
public class PicassoModuleSectionItem implements Cloneable {

    /**
     * JSON source of the section; the update reads "headerCellInfo", "footerCellInfo" and
     * "cellInfos" from it.
     */
    public JSONObject sectionInfo;

    public int linkType = 0; //上分组给下分组的链接类型

    public String sectionIndexTitle; //section code

    public PicassoModuleCellItemInterface headerCellItem; //section头部

    public PicassoModuleCellItemInterface footerCellItem; //section底部

    //item列表
    public List<PicassoModuleCellItemInterface> cellItemList;

    public float sectionHeaderHeight;

    public float sectionFooterHeight;

    //header背景色
    public Drawable headerBackgroundColor;

    //footer背景色
    public Drawable footerBackgroundColor;

    /**
     * Passed into every cell created here, and asked to refresh its cells after a deletion.
     */
    protected HoloAgent mHoloAgent;
    /**
     * Assigns viewTypes and stores hover info. It must be set through setReuseIdentifierManager
     * before an update, because the update paths call it without a null check.
     */
    protected ReuseIdentifierManager mReuseIdentifierManager;

    /**
     * mapIdentifierItem
     */
    protected Map<String, PicassoModuleCellItemInterface> cellItemMap; //按identifier索引map

    /**
     * Starts with an empty identifier map and a null cellItemList, so the lookup and delete
     * methods expect an update to have run first.
     */
    public PicassoModuleSectionItem(HoloAgent holoAgent) {
        this.mHoloAgent = holoAgent;
        cellItemMap = new HashMap<>();
    }

    /**
     * Rebuilds cellItemList from scratch and returns the diffs in this order: header, footer, body
     * cells, waterfall cells. New identifiers go into a fresh map while the old cellItemMap is
     * still read for reuse. A cell can therefore only be reused from the previous update, and
     * identifiers missing from the new info drop out.
     */
    public List<PicassoModuleViewItemInterface> updateSectionItemAndGetDiffViewItems() {
        cellItemList = new ArrayList<>();
        Map<String, PicassoModuleCellItemInterface> tempCellItemMap = new HashMap<>();
        List<PicassoModuleViewItemInterface> diffViewItems = new ArrayList<>();
        //添加头部
        addSectionHeader(diffViewItems);
        //添加底部
        addSectionFooter(diffViewItems);
        //添加普通cell items
        diffViewItems.addAll(updateSectionNormalItemAndGetDiffViewItems(tempCellItemMap));
        //添加特殊的瀑布流 cell
        diffViewItems.addAll(updateSectionWaterFallItemAndGetDiffViewItems(tempCellItemMap));
        // Swapped in only after both passes, because the body pass looks up previous cells in
        // cellItemMap while it fills the new map.
        cellItemMap = tempCellItemMap;
        return diffViewItems;
    }

    /**
     * For each non-null entry of "cellInfos", appends a cell to cellItemList and its diff to the
     * result; tempMap receives only cells with a non-empty identifier. Null or empty "cellInfos"
     * gives an empty result and leaves cellItemList empty.
     */
    public List<PicassoModuleViewItemInterface> updateSectionNormalItemAndGetDiffViewItems(Map<String, PicassoModuleCellItemInterface> tempMap) {
        List<PicassoModuleViewItemInterface> diffViewItems = new ArrayList<>();
        JSONArray cellInfos = sectionInfo.optJSONArray("cellInfos");
        //未接收到cell数据
        if (cellInfos == null || cellInfos.length() == 0) {
            return diffViewItems;
        }
        for (int i = 0; i < cellInfos.length(); i++) {
            JSONObject cellInfo = cellInfos.optJSONObject(i);
            if (cellInfo == null) {
                continue;
            }
            String identifier = cellInfo.optString("identifier");
            // Raw "type" plus "scrollStyle" become the view cell type, which is used for creation,
            // viewType registration and the hover-bottom check. The hover flag below tests the raw
            // "type" instead.
            int cellType = PMUtils.changeCellType(cellInfo.optInt("type"), cellInfo.optInt("scrollStyle"));
            PicassoModuleCellItemInterface cellInterface = null;
            //通过identifier获取原cellItem
            if (!TextUtils.isEmpty(identifier)) {
                cellInterface = cellItemMap.get(identifier);
                if (cellInterface != null) {
                    // The stored cell is cloned, so the check and diff below run on a copy rather
                    // than on the cell held in cellItemMap.
                    cellInterface = cellInterface.cloneCell();
                }
            }
            //判断原cellItem的类型/配置信息是否有变化
            if (cellInterface == null || !cellInterface.isAccordWithCellInfo(cellInfo)) {
                //新创建
                cellInterface = createCellItemForCellInfo(cellType, cellInfo);
            }
            //获取cell的ViewItem的diff
            diffViewItems.addAll(cellInterface.diffViewItemsForCellInfo(cellInfo));
            //生成viewType
            int viewType = mReuseIdentifierManager.saveCellReuseIdentifier(cellInfo.optString("identifier"),
                    cellInfo.optString("reuseIdentifier"), cellType);
            // Hover is set for a raw HoverTop type, or for a raw Tab type with "enableHover" true.
            // Any other type clears it, including a Tab without the flag, because a reused clone
            // may still carry the old value.
            if (PMConstant.PicassoModuleCellType.PicassoModuleCellTypeHoverTop.ordinal() == cellInfo.optInt("type") ||
                    (PMConstant.PicassoModuleCellType.PicassoModuleCellTypeTab.ordinal() == cellInfo.optInt("type") && cellInfo.optBoolean("enableHover"))) {
                cellInterface.getCellItemData().isHover = true;
            } else {
                cellInterface.getCellItemData().isHover = false;
            }
            // viewType is keyed by reuseIdentifier or, when that is empty, by the identifier, so
            // cells sharing one reuseIdentifier share one viewType.
            cellInterface.getCellItemData().viewType = viewType;
            cellItemList.add(cellInterface);
            //按identifier保存cellItem
            if (!TextUtils.isEmpty(identifier)) {
                // Cells without an identifier stay in the list but not in the map, so the next
                // update always creates them anew.
                tempMap.put(identifier, cellInterface);
            }
            // Only hover-bottom body cells register hover info here, as kind CELL under their
            // viewType.
            if (cellType == PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeHoverBottom.ordinal()) {
                saveHoverInfo(PMConstant.HoverType.BOTTOM, cellInfo, viewType, PMConstant.DefaultCellType.CELL);
            }
        }
        return diffViewItems;
    }

    /**
     * In this class it contributes no view items and adds nothing to tempMap.
     */
    public List<PicassoModuleViewItemInterface> updateSectionWaterFallItemAndGetDiffViewItems(Map<String, PicassoModuleCellItemInterface> tempMap) {
        return new ArrayList<>();
    }

    private void addSectionHeader(List<PicassoModuleViewItemInterface> diffViewItems) {
        addSectionHeaderOrFooter(diffViewItems, headerCellItem, "headerCellInfo");
    }

    private void addSectionFooter(List<PicassoModuleViewItemInterface> diffViewItems) {
        addSectionHeaderOrFooter(diffViewItems, footerCellItem, "footerCellInfo");
    }

    /**
     * cellItem is the current header or footer field. If one exists and its info gives the same
     * cell type it is diffed in place, with no cloning. Otherwise a new one is created. A missing
     * info object clears the field.
     */
    private void addSectionHeaderOrFooter(List<PicassoModuleViewItemInterface> diffViewItems, PicassoModuleCellItemInterface cellItem, String type) {
        // type is one of the two literal keys passed by addSectionHeader and addSectionFooter, and
        // the == checks below compare against those same literals.
        JSONObject cellInfo = sectionInfo.optJSONObject(type);
        if (cellInfo == null) {   //没有对应的cellInfo时清空头部/底部
            if ("headerCellInfo" == type) {
                headerCellItem = null;
            } else if ("footerCellInfo" == type) {
                footerCellItem = null;
            }
        } else {
            int cellType = PMUtils.changeCellType(cellInfo.optInt("type"), cellInfo.optInt("scrollStyle"));
            // The existing item is kept only while its own stored info converts to the same cell
            // type. Example: a header that was a grid and now arrives as a tab is rebuilt.
            if (cellItem == null || cellType != PMUtils.changeCellType(cellItem.getCellInfo().optInt("type"), cellItem.getCellInfo().optInt("scrollStyle"))) {
                cellItem = createCellItemForCellInfo(cellType, cellInfo);
            }
            // Unlike body cells, a kept header or footer is diffed in place rather than cloned.
            diffViewItems.addAll(cellItem.diffViewItemsForCellInfo(cellInfo));
            if ("headerCellInfo" == type) {
                // Header viewTypes are numbered apart from body cells, so header 0 and cell 0 are
                // different view types; DefaultCellType tells them apart later.
                cellItem.getCellItemData().viewType = mReuseIdentifierManager.saveHeaderReuseIdentifier(cellItem.getCellInfo().optString("identifier"), cellItem.getCellInfo().optString("reuseIdentifier"), cellType);
                if (PMConstant.PicassoModuleCellType.PicassoModuleCellTypeHoverTop.ordinal() == cellInfo.optInt("type") ||
                        (PMConstant.PicassoModuleCellType.PicassoModuleCellTypeTab.ordinal() == cellInfo.optInt("type") && cellInfo.optBoolean("enableHover"))) {
                    cellItem.getCellItemData().isHover = true;
                } else {
                    cellItem.getCellItemData().isHover = false;
                }
                // The field is written only after its viewType and hover flag are set.
                headerCellItem = cellItem;
                if (cellType == PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeHoverBottom.ordinal()) {
                    saveHoverInfo(PMConstant.HoverType.BOTTOM, cellInfo, cellItem.getCellItemData().viewType, PMConstant.DefaultCellType.HEADER);
                }
            } else if ("footerCellInfo" == type) {
                // Footer viewTypes likewise have their own numbering.
                cellItem.getCellItemData().viewType = mReuseIdentifierManager.saveFooterReuseIdentifier(cellItem.getCellInfo().optString("identifier"), cellItem.getCellInfo().optString("reuseIdentifier"), cellType);
                if (PMConstant.PicassoModuleCellType.PicassoModuleCellTypeHoverTop.ordinal() == cellInfo.optInt("type") ||
                        (PMConstant.PicassoModuleCellType.PicassoModuleCellTypeTab.ordinal() == cellInfo.optInt("type") && cellInfo.optBoolean("enableHover"))) {
                    cellItem.getCellItemData().isHover = true;
                } else {
                    cellItem.getCellItemData().isHover = false;
                }
                footerCellItem = cellItem;
                if (cellType == PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeHoverBottom.ordinal()) {
                    saveHoverInfo(PMConstant.HoverType.BOTTOM, cellInfo, cellItem.getCellItemData().viewType, PMConstant.DefaultCellType.FOOTER);
                }
            }
        }
    }

    /**
     * Header and footer are ignored. Any other cell is removed from the list and from every
     * identifier key whose map value is this exact instance, matched by reference; then the agent
     * is asked to refresh.
     */
    public void deleteCellItem(PicassoModuleCellItemInterface cellInterface, int groupIndex, int position) {
        if (cellInterface != headerCellItem && cellInterface != footerCellItem) {
            cellItemList.remove(cellInterface);
            Iterator<String> iterator = cellItemMap.keySet().iterator();
            while (iterator.hasNext()) {
                String identifier = iterator.next();
                if (cellItemMap.get(identifier) == cellInterface) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // scanning the key set.
                    iterator.remove();
                }
            }
            //更新agent的元素
            mHoloAgent.updateAgentCell();
        }
    }

    /**
     * Packs the values into a HoverInfo; the manager files it under hover type, cell kind and
     * viewType.
     */
    private void saveHoverInfo(PMConstant.HoverType hoverType, JSONObject cellInfo, int viewType, PMConstant.DefaultCellType cellType) {
        HoverInfo info = new HoverInfo();
        info.hoverType = hoverType;
        info.cellInfo = cellInfo;
        info.viewType = viewType;
        info.cellType = cellType;
        mReuseIdentifierManager.saveHoverInfo(info);
    }

    /**
     * 根据type返回对应的cell
     */
    private PicassoModuleCellItemInterface createCellItemForCellInfo(int cellType, JSONObject cellInfo) {
        PicassoModuleCellItemInterface cellItem;
        // Any type not matched below falls back to a normal cell. That is the only kind created
        // here that receives this section as a back-reference.
        if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeGrid.ordinal() == cellType) {
            cellItem = new PicassoModuleGridCellItem(mHoloAgent);
        } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeTab.ordinal() == cellType) {
            cellItem = new PicassoModuleTabCellItem(mHoloAgent);
        } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeHoverTop.ordinal() == cellType) {
            cellItem = new PicassoModuleHoverTopCellItem(mHoloAgent);
        } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeHoverBottom.ordinal() == cellType) {
            cellItem = new PicassoModuleHoverBottomCellItem(mHoloAgent);
        } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeScrollNormal.ordinal() == cellType) {
            cellItem = new PicassoModuleScrollCellItem(mHoloAgent);
        } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeScrollViewPager.ordinal() == cellType) {
            cellItem = new PicassoModulePagerCellItem(mHoloAgent);
        } else {
            cellItem = new PicassoModuleNormalCellItem(mHoloAgent, this);
        }
        // The info is attached at creation; callers then run diffViewItemsForCellInfo with the
        // same info.
        cellItem.setCellInfo(cellInfo);
        return cellItem;
    }

    /**
     * 通过identifier值在这里寻找符合的ViewItem返回
     */
    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // Searches body cells in list order first, then header, then footer, and returns the first
        // match or null. Requires cellItemList to have been built by an update.
        PicassoModuleViewItemInterface viewItem = null;
        for (PicassoModuleCellItemInterface cellItem : cellItemList) {
            viewItem = cellItem.findPicassoViewItemByIdentifier(identifier);
            if (viewItem != null) {
                return viewItem;
            }
        }
        if (viewItem == null && headerCellItem != null) {
            viewItem = headerCellItem.findPicassoViewItemByIdentifier(identifier);
        }
        if (viewItem == null && footerCellItem != null) {
            viewItem = footerCellItem.findPicassoViewItemByIdentifier(identifier);
        }
        return viewItem;
    }

    public void setReuseIdentifierManager(ReuseIdentifierManager manager) {
        this.mReuseIdentifierManager = manager;
    }

    @Override
    public Object clone() {
        // super.clone copies every field shallowly, so sectionInfo, mHoloAgent, the drawables and
        // mReuseIdentifierManager stay shared. Only the header, footer, list and map are replaced
        // below.
        PicassoModuleSectionItem o = null;
        try {
            o = (PicassoModuleSectionItem) super.clone();
            if (headerCellItem != null) {
                o.headerCellItem = this.headerCellItem.cloneCell();
            }
            if (footerCellItem != null) {
                o.footerCellItem = this.footerCellItem.cloneCell();
            }
            List<PicassoModuleCellItemInterface> tempList = new ArrayList<>();
            if (cellItemList != null && cellItemList.size() > 0) {
                for (PicassoModuleCellItemInterface cellItem : this.cellItemList) {
                    PicassoModuleCellItemInterface temp = cellItem.cloneCell();
                    // Normal and waterfall cells hold a back-reference to their section, so copies
                    // are re-pointed to the clone o; waterfall cells only when o is a waterfall
                    // section.
                    if (temp instanceof PicassoModuleNormalCellItem) {
                        ((PicassoModuleNormalCellItem) temp).setCurrentSection(o);
                    } else if (temp instanceof PicassoModuleWaterFallCellItem && (o instanceof PicassoModuleWaterFallSectionItem)) {
                        ((PicassoModuleWaterFallCellItem) temp).setCurrentSection((PicassoModuleWaterFallSectionItem) o);
                    }
                    tempList.add(temp);
                }
            }
            o.cellItemList = tempList;
            Map<String, PicassoModuleCellItemInterface> tempMap = new HashMap<>();
            if (cellItemMap != null && cellItemMap.size() > 0) {
                for (String key : cellItemMap.keySet()) {
                    // Map entries are cloned separately from the list, so in the copy a list cell
                    // and the map cell under its identifier are distinct objects.
                    PicassoModuleCellItemInterface cellItem = cellItemMap.get(key).cloneCell();
                    if (cellItem instanceof PicassoModuleNormalCellItem) {
                        ((PicassoModuleNormalCellItem) cellItem).setCurrentSection(o);
                    } else if (cellItem instanceof PicassoModuleWaterFallCellItem && (o instanceof PicassoModuleWaterFallSectionItem)) {
                        ((PicassoModuleWaterFallCellItem) cellItem).setCurrentSection((PicassoModuleWaterFallSectionItem) o);
                    }
                    tempMap.put(key, cellItem);
                }
            }
            o.cellItemMap = tempMap;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // o is null only if super.clone threw.
        return o;
    }

    /**
     * Hands out view type numbers for body, header and footer cells, and records hover cells.
     */
    public interface ReuseIdentifierManager {
        int saveCellReuseIdentifier(String identifier, String reuseIdentifier, int cellType);

        int saveFooterReuseIdentifier(String identifier, String reuseIdentifier, int cellType);

        int saveHeaderReuseIdentifier(String identifier, String reuseIdentifier, int cellType);

        void saveHoverInfo(HoverInfo hoverInfo);
    }
}
