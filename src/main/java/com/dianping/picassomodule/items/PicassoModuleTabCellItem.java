/*
 * Turns a tab bar's JSON cell description into per-button data and Picasso view items, and reports
 * button exposures. updateCellItemData reads sizes, fonts, colors and selection fields from
 * mCellInfo, derives the per-button width picassoViewWidth, and then rebuilds the anchor lists
 * through updateAnchorMap. diffViewItemsForCellInfo returns the tab, background, mask and button
 * view items that need rendering, and reuses button data cached by identifier in tabButtonMap.
 * onExpose stores the section and row it receives, then reports each index in firstScreenExposeSet
 * through exposeItem, which reads those stored values.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.objects.PicassoModuleCellItemData;
import com.dianping.picassomodule.objects.PicassoModuleTabButtonData;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.AnchorCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicassoModuleTabCellItem extends PicassoModuleBaseCellItem implements Cloneable {

    /**
     * Row values in an anchorIndexPath that mark a section header or footer rather than a normal
     * row; updateAnchorMap maps them to CellType.HEADER and CellType.FOOTER.
     */
    private static final int ROW_HEADER = -1;
    private static final int ROW_FOOTER = -2;
    /**
     * Used for tabHeight when the cell info has no "tabHeight" key; unlike the slide bar sizes,
     * tabHeight is never passed through dip2px.
     */
    private static final int DEFAULT_TAB_VIEW_HEIGHT = 45;
    private static final int DEFAULT_TAB_DIMENSION = -1;
    public ArrayList<PicassoModuleTabButtonData> tabButtonList;
    public PicassoModuleViewItem viewItemForTab;
    public PicassoModuleViewItem viewItemForBackgroundView;
    public PicassoModuleViewItem viewItemForMaskView;
    public int tabWidth;
    public int tabHeight;
    public List<String> buttonTitles;
    public PMConstant.FontStyle titleStyle;
    public int textSize;
    public String titleColor;
    public PMConstant.FontStyle selectedTitleStyle;
    public int selectedTextSize;
    public String selectedTitleColor;
    public int slideBarWidth;
    public int slideBarHeight;
    public boolean isSlideBarWrapTitle;
    public String slideBarColor;
    public int initialSelectedIndex;
    public int selectIndex;
    public boolean enableHover;
    public int hoverOffset;
    public int xGap;
    /**
     * Width offered to each newly built button as its recommended view width; updateCellItemData
     * derives it, and keeps the old value when there is nothing to divide by.
     */
    public int picassoViewWidth;
    public ArrayList<AnchorCell> targetCells;
    /**
     * Indexes into tabButtonList that onExpose reports; nothing in this class adds to the set.
     */
    public Set<Integer> firstScreenExposeSet;
    /**
     * Value of selectIndex when the cell info has no "selectIndex" key, so a missing key can be
     * told apart from index 0.
     */
    public static final int SELECT_INDEX_NO_EXIST = -1;
    /**
     * Button data cached by "identifier" so diffViewItemsForCellInfo can reuse it across updates;
     * buttons without an identifier are never stored, and entries are only added, never removed.
     */
    HashMap<String, PicassoModuleTabButtonData> tabButtonMap;
    public HashMap<String, Integer> sectionRowToIndexMap;
    /**
     * Set to true by onExpose; this class never reads or clears it.
     */
    public boolean needExposeReset;

    public PicassoModuleTabCellItem(HoloAgent holoAgent) {
        super(holoAgent);
        mCellItemData = new PicassoModuleCellItemData();
        tabButtonList = new ArrayList<>();
        buttonTitles = new ArrayList<>();
        tabButtonMap = new HashMap<>();
        sectionRowToIndexMap = new HashMap<>();
        // The tab view item wraps the cell info object current at construction; updateCellItemData
        // later points its view data at the latest mCellInfo.
        viewItemForTab = new PicassoModuleViewItem(mCellInfo);
        targetCells = new ArrayList<>();
        firstScreenExposeSet = new HashSet<>();
        needExposeReset = false;
    }

    @Override
    public void updateCellItemData() {
        // A "tabConfigs" array takes priority: when it is present, its titles replace the ones
        // read from "buttonTitles".
        buttonTitles = PMUtils.changeJsonArrayToList(mCellInfo.optJSONArray("buttonTitles"));
        if (mCellInfo.has("tabConfigs")) {
            buttonTitles = PMUtils.getTabConfigsTitle(mCellInfo);
        }
        textSize = mCellInfo.optInt("textSize");
        selectedTextSize = mCellInfo.optInt("selectedTextSize");
        isSlideBarWrapTitle = mCellInfo.optBoolean("slideBarWrapTitle");
        // The integer is used as an ordinal into FontStyle.values(), so a missing "titleFont"
        // reads as optInt's 0 and gives the first constant.
        titleStyle = PMConstant.FontStyle.values()[mCellInfo.optInt("titleFont")];
        selectedTitleStyle = PMConstant.FontStyle.values()[mCellInfo.optInt("selectedTitleFont")];
        titleColor = mCellInfo.optString("titleColor");
        selectedTitleColor = mCellInfo.optString("selectedTitleColor");
        if (mCellInfo.has("tabHeight")) {
            tabHeight = mCellInfo.optInt("tabHeight");
        } else {
            tabHeight = DEFAULT_TAB_VIEW_HEIGHT;
        }
        xGap = mCellInfo.optInt("xGap");

        slideBarColor = mCellInfo.optString("slideBarColor");
        // -1 marks an unset slide bar size; given sizes are read in dip and stored in pixels.
        if (!mCellInfo.has("slideBarHeight")) {
            slideBarHeight = -1;
        } else {
            slideBarHeight = mCellInfo.optInt("slideBarHeight");
            slideBarHeight = AgentUtils.dip2px(mHoloAgent.getContext(), slideBarHeight);
        }
        if (!mCellInfo.has("slideBarWidth")) {
            slideBarWidth = -1;
        } else {
            slideBarWidth = mCellInfo.optInt("slideBarWidth");
            slideBarWidth = AgentUtils.dip2px(mHoloAgent.getContext(), slideBarWidth);
        }
        // initialSelectedIndex falls back to 0 when absent, while selectIndex falls back to
        // SELECT_INDEX_NO_EXIST.
        initialSelectedIndex = mCellInfo.optInt("initialSelectedIndex");
        if (mCellInfo.has("selectIndex")) {
            selectIndex = mCellInfo.optInt("selectIndex");
        } else {
            selectIndex = SELECT_INDEX_NO_EXIST;
        }
        enableHover = mCellInfo.optBoolean("enableHover");
        hoverOffset = mCellInfo.optInt("hoverOffset");
        // An explicit tabWidth is used as is. Otherwise the recycler width in dip, minus the cell
        // margin and the gaps between buttons, is split evenly among the titles, or among the
        // viewInfos entries when there are no titles. Example: width 375, margin 15, xGap 10 and 3
        // titles give widthWithoutGaps 15 + 10 * 2 = 35, then (375 - 35) / 3 = 113 after integer
        // division. With neither titles nor entries, picassoViewWidth keeps its previous value.
        if (mCellInfo.has("tabWidth")) {
            tabWidth = mCellInfo.optInt("tabWidth");
            picassoViewWidth = tabWidth;
        } else if (buttonTitles.size() > 0) {
            int widthWithoutGaps = getCellMargin() + xGap * (buttonTitles.size() - 1);
            int wholeWidth = PMUtils.px2dipCut(mHoloAgent.getContext(), PMViewUtils.getRecyclerWidth(mHoloAgent));
            picassoViewWidth = (wholeWidth - widthWithoutGaps) / buttonTitles.size();
        } else if (mCellInfo.optJSONArray("viewInfos") != null) {
            int count = mCellInfo.optJSONArray("viewInfos").length();
            if (count > 0) {
                int widthWithoutGaps = getCellMargin() + xGap * (count - 1);
                picassoViewWidth = (PMUtils.px2dipCut(mHoloAgent.getContext(), PMViewUtils.getRecyclerWidth(mHoloAgent)) - widthWithoutGaps) / count;
            }
        }
        // The tab view item renders the whole cell info; the anchor lists are rebuilt last, from
        // the same mCellInfo.
        viewItemForTab.getViewItemData().viewInfo = mCellInfo;
        updateAnchorMap();
    }

    /**
     * Rebuilds targetCells from every "viewInfos" entry that has an "anchorIndexPath". The
     * sectionRowToIndexMap key is the section and the row joined by "_", so section 2, row -1
     * gives "2_-1". This method only adds to that map.
     */
    private void updateAnchorMap() {
        // targetCells is a new list on every call, so anchors from an earlier update never linger
        // in it, and an update without viewInfos leaves it empty.
        targetCells = new ArrayList<>();
        JSONArray topBarArray = mCellInfo.optJSONArray("viewInfos");
        if (topBarArray == null || topBarArray.length() == 0) {
            return;
        }
        for (int i = 0; i < topBarArray.length(); i++) {
            JSONObject jsonObject = topBarArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            JSONObject anchorIndexPath = jsonObject.optJSONObject("anchorIndexPath");
            if (anchorIndexPath != null) {
                // Missing "section" or "row" keys read as 0. The stored index i also counts null
                // entries, so it is the position in viewInfos, not the position among anchored
                // entries.
                int section = anchorIndexPath.optInt("section");
                int row = anchorIndexPath.optInt("row");
                String indexPathKey = section + "_" + row;
                sectionRowToIndexMap.put(indexPathKey, i);
                CellType cellType = CellType.NORMAL;
                if (row == ROW_HEADER) {
                    cellType = CellType.HEADER;
                } else if (row == ROW_FOOTER) {
                    cellType = CellType.FOOTER;
                }
                AnchorCell anchorCell = new AnchorCell(section, row, cellType);
                targetCells.add(anchorCell);
            }
        }
    }

    /**
     * True once any update has registered an anchorIndexPath, and it stays true even after later
     * updates drop their anchors.
     */
    public boolean isAnchorTab() {
        return sectionRowToIndexMap.size() > 0;
    }

    @Override
    public PicassoModuleCellItemData getCellItemData() {
        return mCellItemData;
    }

    @Override
    public List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject cellInfo) {
        List<PicassoModuleViewItemInterface> picassoModuleViewItems = new ArrayList<>();
        // The tab view item comes first in the result and is added on every call, whether or not
        // anything changed.
        if (viewItemForTab != null) {
            picassoModuleViewItems.add(viewItemForTab);
        }
        // The tab item is added before the cell info is replaced; the background, mask and buttons
        // below all read the new mCellInfo.
        this.setCellInfo(cellInfo);
        // 计算背景的 ViewItem
        JSONObject backgroundViewInfo = mCellInfo.optJSONObject("backgroundViewInfo");
        // computeDiffAttachedView is given the previous item; when it returns null, the old
        // background item stays in place and nothing is added for it.
        PicassoModuleViewItem backgroundPmViewItem = PMViewUtils.computeDiffAttachedView(mHoloAgent, backgroundViewInfo, viewItemForBackgroundView);
        if (backgroundPmViewItem != null) {
            viewItemForBackgroundView = backgroundPmViewItem;
            // Background and mask are sized to the current tabHeight, which this method does not
            // recompute.
            viewItemForBackgroundView.getViewItemData().height = tabHeight;
            picassoModuleViewItems.add(backgroundPmViewItem);
        }
        // 计算 Mask 的 viewItem
        JSONObject maskViewInfo = mCellInfo.optJSONObject("maskViewInfo");
        PicassoModuleViewItem maskPmViewItem = PMViewUtils.computeDiffAttachedView(mHoloAgent, maskViewInfo, viewItemForMaskView);
        if (maskPmViewItem != null) {
            viewItemForMaskView = maskPmViewItem;
            viewItemForMaskView.getViewItemData().height = tabHeight;
            picassoModuleViewItems.add(maskPmViewItem);
        }
        // 计算按钮的 ViewItemList
        JSONArray buttonInfoJsonArray = mCellInfo.optJSONArray("viewInfos");
        // Without button entries the method returns here, so tabButtonList keeps the buttons from
        // the previous call.
        if (buttonInfoJsonArray == null || buttonInfoJsonArray.length() == 0) {
            return picassoModuleViewItems;
        }
        // The button list is rebuilt in viewInfos order; null entries are skipped, so list
        // positions can differ from viewInfos positions.
        tabButtonList = new ArrayList<>();
        for (int i = 0; i < buttonInfoJsonArray.length(); i++) {
            JSONObject buttonInfo = buttonInfoJsonArray.optJSONObject(i);
            if (buttonInfo == null) {
                continue;
            }
            String identifier = buttonInfo.optString("identifier");
            PicassoModuleTabButtonData picassoModuleTabButtonData = null;
            // A cached button is reused as is: it keeps its old width, height and view items, and
            // adds nothing to the result. Only new buttons are sized and diffed.
            if (!TextUtils.isEmpty(identifier)) {
                picassoModuleTabButtonData = tabButtonMap.get(identifier);
            }
            if (picassoModuleTabButtonData == null) {
                picassoModuleTabButtonData = new PicassoModuleTabButtonData(buttonInfo);
                picassoModuleTabButtonData.setRecommendViewWidth(picassoViewWidth);
                picassoModuleTabButtonData.setRecommendViewHeight(tabHeight);
                List<PicassoModuleViewItemInterface> viewItemList = picassoModuleTabButtonData.diffViewItems();
                picassoModuleViewItems.addAll(viewItemList);
            }
            tabButtonList.add(picassoModuleTabButtonData);
            // Two entries with the same identifier in one array share one button data object,
            // because the second entry finds the first in the cache.
            if (!TextUtils.isEmpty(identifier)) {
                tabButtonMap.put(identifier, picassoModuleTabButtonData);
            }
        }
        return picassoModuleViewItems;
    }

    @Override
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String jsName) {
        List<PicassoModuleViewItemInterface> viewItems = new ArrayList<PicassoModuleViewItemInterface>();
        // Buttons are searched first, then the background; the mask and tab items are not
        // included.
        for (PicassoModuleTabButtonData picassoModuleTabButtonData : tabButtonList) {
            viewItems.addAll(picassoModuleTabButtonData.viewItemsForJSName(jsName));
        }
        if (viewItemForBackgroundView != null) {
            if (viewItemForBackgroundView.getViewItemData().jsName.equals(jsName)) {
                viewItems.add(viewItemForBackgroundView);
            }
        }
        return viewItems;
    }

    @Override
    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        PicassoModuleViewItemInterface itemInterface = null;
        // The first match wins, checked in this order: buttons, background, mask, tab. identifier
        // must be non-null because equals is called on it.
        for (PicassoModuleTabButtonData picassoModuleTabButtonData : tabButtonList) {
            itemInterface = picassoModuleTabButtonData.findPicassoViewItemByIdentifier(identifier);
            if (itemInterface != null) {
                return itemInterface;
            }
        }
        if (viewItemForBackgroundView != null && identifier.equals(viewItemForBackgroundView.mViewItemInfo.optString("identifier"))) {
            return viewItemForBackgroundView;
        }
        if (viewItemForMaskView != null && identifier.equals(viewItemForMaskView.mViewItemInfo.optString("identifier"))) {
            return viewItemForMaskView;
        }
        if (viewItemForTab != null && identifier.equals(viewItemForTab.mViewItemInfo.optString("identifier"))) {
            return viewItemForTab;
        }

        return null;
    }

    @Override
    public Object clone() {
        PicassoModuleTabCellItem item = null;
        try {
            item = (PicassoModuleTabCellItem) super.clone();
            // Collections held by this class are copied only when non-empty, and view items only
            // when present. ArrayList and HashMap clones are shallow, so button data objects stay
            // shared; targetCells, buttonTitles and firstScreenExposeSet are not copied here.
            if (item.tabButtonList != null && item.tabButtonList.size() > 0) {
                item.tabButtonList = (ArrayList<PicassoModuleTabButtonData>) this.tabButtonList.clone();
            }
            if (item.tabButtonMap != null && item.tabButtonMap.size() > 0) {
                item.tabButtonMap = (HashMap<String, PicassoModuleTabButtonData>) this.tabButtonMap.clone();
            }
            if (item.sectionRowToIndexMap != null && item.sectionRowToIndexMap.size() > 0) {
                item.sectionRowToIndexMap = (HashMap<String, Integer>) sectionRowToIndexMap.clone();
            }
            if (item.viewItemForTab != null) {
                item.viewItemForTab = (PicassoModuleViewItem) this.viewItemForTab.clone();
            }
            if (item.viewItemForBackgroundView != null) {
                item.viewItemForBackgroundView = (PicassoModuleViewItem) this.viewItemForBackgroundView.clone();
            }
            if (item.viewItemForMaskView != null) {
                item.viewItemForMaskView = (PicassoModuleViewItem) this.viewItemForMaskView.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Returns null if super.clone throws.
        return item;
    }

    /**
     * Position from the most recent onExpose call, read by exposeItem; exposeItem still runs
     * before any onExpose, using these fields' default values.
     */
    private int section;
    private int row;

    @Override
    public void onExpose(int section, int row) {
        this.section = section;
        this.row = row;
        needExposeReset = true;
        // Each first-screen index is reported with the section and row just stored.
        Iterator<Integer> iterator = firstScreenExposeSet.iterator();
        while (iterator.hasNext()){
            int index = iterator.next();
            exposeItem(index);
        }
    }

    public void exposeItem(int index) {
        // Callers must pass an index within tabButtonList, since only a null or empty list is
        // checked. The button's normal-status view item supplies the view info, injected context
        // and listener, and that listener must already be set.
        if (tabButtonList == null || tabButtonList.size() <= 0) {
            return;
        }
        PicassoModuleViewItem viewItem = tabButtonList.get(index).viewItemForNormalStatus;
        PicassoModuleViewItemData viewItemData = viewItem.getViewItemData();
        JSONObject viewInfo = viewItemData.viewInfo;
        // The payload carries the button index, the stored row and section, the entry's "data" or
        // an empty object, and its injected context or an empty object. A JSONException leaves the
        // payload as built up to that point.
        JSONObject contextInject = new JSONObject();
        try {
            contextInject.put("index", index);
            contextInject.put("row", this.row);
            contextInject.put("section", this.section);
            Object data = viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject();
            contextInject.put("data", data);
            JSONObject injectJs = viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject();
            contextInject.put("context", injectJs);
        } catch (JSONException e) {

        }
        viewItemData.exposeItemListener.onItemExpose(viewItem, viewItemData, contextInject);
        // After the listener, the entry's "viewMgeInfo" object, or null when absent, is passed to
        // PMViewUtils.exposeView.
        PMViewUtils.exposeView(viewInfo.optJSONObject("viewMgeInfo"), mHoloAgent.getContext());
    }

}
