/*
 * Draws a tab-bar cell from a PicassoModuleTabCellItem. The strip can hold plain titles,
 * Picasso-rendered buttons or both, with optional background and mask Picasso views behind and
 * over it. update compares the incoming item with a clone of the previous one. The background and
 * mask repaint only when their view items change, and the tab strip (padding, divider lines,
 * titles, adapter, slide bar, click and exposure listeners) is rebuilt only when isNewTab reports
 * a change. Otherwise the remembered selection is copied back into the item. currentSelected is
 * shared by update, the adapter and the click listener, so the selection survives updates.
 * changeTabByAnchor, getTargetCells, getHoverTabOffset and updatePicassoView read state that
 * update sets, so update must run first.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModuleTabCellItem;
import com.dianping.picassomodule.items.PicassoModuleViewItem;
import com.dianping.picassomodule.objects.PicassoModuleTabButtonData;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.widget.tab.BaseTabAdapter;
import com.dianping.picassomodule.widget.tab.OnTabClickListener;
import com.dianping.picassomodule.widget.tab.TabTitleInfo;
import com.dianping.picassomodule.widget.tab.TabView;
import com.dianping.shield.entity.AnchorCell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMTabView extends PMBaseMarginView {
    /**
     * Protected so PMTabModuleView can drive the strip's selection directly.
     */
    protected TabView tabView;
    private PMWrapperPicassoView bgPicassoView;
    private PMWrapperPicassoView maskPicassoView;
    private OnLayoutListener onLayoutListener;
    private OnTabChangedListener onTabChangedListener;
    private OnTabClickListener onTabClickListener;
    private PicassoModuleTabCellItem currentTabCellItem;

    /**
     * Filled by the adapter's getView in call order and indexed by tab position in
     * updateTabItemView and updatePicassoView, so positions line up only when getView runs once
     * per index in ascending order.
     */
    List<PMWrapperPicassoView> viewList;
    /**
     * Index of the selected button tab. It is reset to 0 when an adapter is built, set by getView
     * for the initially selected item, by setSelectedIndex and by clicks, and copied into the item
     * when the strip is reused.
     */
    private int currentSelected;

    public PMTabView(Context context) {
        this(context, null);
    }

    public PMTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The casts below rely on this layout providing the ids tab, bg_picasso_view and
        // mask_picasso_view.
        inflate(context, R.layout.pm_picasso_tab_view, this);
        tabView = (TabView) findViewById(R.id.tab);
        bgPicassoView = (PMWrapperPicassoView) findViewById(R.id.bg_picasso_view);
        maskPicassoView = (PMWrapperPicassoView) findViewById(R.id.mask_picasso_view);
    }


    public void update(final PicassoModuleTabCellItem tabCellItem) {
        // Both change checks and isNewTab compare against currentTabCellItem, so they must run
        // before it is replaced by the clone; replacing it first would make every comparison see
        // the new item.
        boolean needChangeBackgroundView = PMViewUtils.isNewBgMaskView(tabCellItem.viewItemForBackgroundView, currentTabCellItem == null ? null : currentTabCellItem.viewItemForBackgroundView);
        boolean needChangeMaskView = PMViewUtils.isNewBgMaskView(tabCellItem.viewItemForMaskView, currentTabCellItem == null ? null : currentTabCellItem.viewItemForMaskView);
        boolean isNewTab = isNewTab(tabCellItem);
        // clone when isNewTab return
        currentTabCellItem = (PicassoModuleTabCellItem) tabCellItem.clone();
        // 背景图、遮罩图
        if (tabCellItem.viewItemForBackgroundView != null) {
            // Margins are reapplied on every update, even when the picture itself is not
            // repainted.
            bgPicassoView.setMarginByViewInfo(tabCellItem.viewItemForBackgroundView.getViewItemData().viewInfo);
            if (needChangeBackgroundView) {
                PMViewUtils.paintPicassoInput(mHoloAgent, bgPicassoView, tabCellItem.viewItemForBackgroundView.getViewItemData());
            }
        }

        if (tabCellItem.viewItemForMaskView != null) {
            maskPicassoView.setMarginByViewInfo(tabCellItem.viewItemForMaskView.getViewItemData().viewInfo);
            if (needChangeMaskView) {
                PMViewUtils.paintPicassoInput(mHoloAgent, maskPicassoView, tabCellItem.viewItemForMaskView.getViewItemData());
            }
        }

        updateCommon(tabCellItem);

        if (!isNewTab) {
            // The strip is being kept, so the incoming item takes the selection the user currently
            // sees instead of its own.
            tabCellItem.selectIndex = currentSelected;
        } else {
            // Cell margins are in dp and converted to px; top and bottom become ordinary padding,
            // while left and right go through the strip's own setter.
            tabView.setPadding(0, AgentUtils.dip2px(getContext(), tabCellItem.getTopCellMargin()), 0,
                    AgentUtils.dip2px(getContext(), tabCellItem.getBottomCellMargin()));
            tabView.setPaddingLeftRight(AgentUtils.dip2px(getContext(), tabCellItem.getLeftCellMargin()),
                    AgentUtils.dip2px(getContext(), tabCellItem.getRightCellMargin()));
            View topTab = findViewById(R.id.top_line);
            // Each divider line is shown only when cellInfo exists and its flag is true; a missing
            // cellInfo or key hides it.
            if (tabCellItem.getCellInfo() != null && tabCellItem.getCellInfo().optBoolean("showTopLine")) {
                topTab.setVisibility(View.VISIBLE);
            } else {
                topTab.setVisibility(View.GONE);
            }
            View bottomTab = findViewById(R.id.bottom_line);
            if (tabCellItem.getCellInfo() != null && tabCellItem.getCellInfo().optBoolean("showBottomLine")) {
                bottomTab.setVisibility(View.VISIBLE);
            } else {
                bottomTab.setVisibility(View.GONE);
            }

            // Title configuration runs only for a non-empty buttonTitles list. It is independent
            // of the button branch below, so a cell can have both.
            if (tabCellItem.buttonTitles != null && tabCellItem.buttonTitles.size() != 0) {
                TabTitleInfo tabTitleInfo = new TabTitleInfo();
                tabTitleInfo.setGap(tabCellItem.xGap);
                tabTitleInfo.setTitles(tabCellItem.buttonTitles);
                tabTitleInfo.setTitleSize(tabCellItem.textSize, tabCellItem.selectedTextSize);
                tabTitleInfo.setSlideBarWrapTitle(tabCellItem.isSlideBarWrapTitle);
                // Font styles are passed as the enum ordinals.
                tabTitleInfo.setTypeFace(tabCellItem.titleStyle.ordinal(), tabCellItem.selectedTitleStyle.ordinal());
                tabTitleInfo.setTabHeight(tabCellItem.tabHeight);
                tabTitleInfo.setTitleColor(tabCellItem.titleColor, tabCellItem.selectedTitleColor);
                tabView.setTabTitles(tabTitleInfo);
            }

            final List<PicassoModuleTabButtonData> tabButtonList = tabCellItem.tabButtonList;
            if (tabButtonList != null && tabButtonList.size() > 0) {
                viewList = new ArrayList<>();
                // Selection falls back to 0 unless getView later meets initialSelectedIndex.
                currentSelected = 0;
                BaseTabAdapter<PicassoModuleTabButtonData> adapter = new BaseTabAdapter<PicassoModuleTabButtonData>(tabButtonList) {
                    @Override
                    public View getView(int adapterIndex) {
                        PMWrapperPicassoView view = (PMWrapperPicassoView) LayoutInflater.from(PMTabView.this.getContext()).inflate(R.layout.pm_picasso_view_item, null);
                        // The selected flag is set before painting, because painting reads
                        // getCurrentViewItem for this button.
                        if (tabCellItem.initialSelectedIndex == adapterIndex) {
                            getItem(adapterIndex).setSelected(true);
                            currentSelected = adapterIndex;
                        } else {
                            getItem(adapterIndex).setSelected(false);
                        }
                        PMViewUtils.paintPicassoInput(mHoloAgent, view, getItem(adapterIndex).getCurrentViewItem().getViewItemData());
                        viewList.add(view);
                        PMViewUtils.setPicassoViewParentClip(view, tabView);
                        return view;
                    }

                    @Override
                    public void setSelectedIndex(int index) {
                        // The old tab is deselected and both tabs are repainted before
                        // currentSelected moves, since repainting the old tab needs its index;
                        // moving from 0 to 2 repaints views 0 and 2.
                        getItem(currentSelected).setSelected(false);
                        getItem(index).setSelected(true);
                        updateTabItemView(currentSelected);
                        updateTabItemView(index);
                        currentSelected = index;
                        tabCellItem.selectIndex = index;
                    }

                    private void updateTabItemView(int index) {
                        PMViewUtils.paintPicassoInput(mHoloAgent, viewList.get(index), getItem(index).getCurrentViewItem().getViewItemData());
                    }

                };

                // The gap between tabs is converted from dp to px.
                tabView.setAdapter(adapter, AgentUtils.dip2px(getContext(), tabCellItem.xGap));
            }

            tabView.setTextSize(tabCellItem.textSize);
            tabView.setTextColor(tabCellItem.titleColor, tabCellItem.selectedTitleColor);
            tabView.setTabSize(AgentUtils.dip2px(getContext(), tabCellItem.tabWidth), AgentUtils.dip2px(getContext(), tabCellItem.tabHeight));
            // A selectIndex of -1 means no remembered selection, so the configured initial index
            // applies.
            if (tabCellItem.selectIndex != -1) {
                tabView.setInitialSelectedIndex(tabCellItem.selectIndex);
            } else {
                tabView.setInitialSelectedIndex(tabCellItem.initialSelectedIndex);
            }
            GradientDrawable gd = null;
            // Without a slideBarGradientColor key, a null drawable is passed and only the plain
            // slide-bar color is given.
            if (tabCellItem.getCellInfo().has("slideBarGradientColor")) {
                gd = PMUtils.createGradientDrawable(tabCellItem.getCellInfo().optJSONObject("slideBarGradientColor"));
            }
            tabView.setSlideBarStyle(tabCellItem.slideBarColor, tabCellItem.slideBarWidth, tabCellItem.slideBarHeight, gd, tabCellItem.getCellInfo().optBoolean("slideBarIsRounded"));

            tabView.setOnTabClickListener(new OnTabClickListener() {
                @Override
                public void onTabClick(int index, View view) {
                    // A click first records the selection, then reports it for button tabs and
                    // title tabs, and last calls the external listener.
                    currentSelected = index;
                    if (tabButtonList != null && tabButtonList.size() > 0) {
                        PicassoModuleViewItem logViewItem = tabButtonList.get(index).getCurrentViewItem();
                        PicassoModuleViewItemData viewItemData = logViewItem.getViewItemData();
                        JSONObject viewInfo = viewItemData.viewInfo;

                        // The context passed to the click handler holds the tab index, this cell's
                        // row and section, the button's data and any injected context.
                        JSONObject jsContext = new JSONObject();
                        try {
                            jsContext.put("index", index);
                            jsContext.put("row", row);
                            jsContext.put("section", section);
                            // A missing data entry becomes an empty object, so the key is always
                            // present.
                            jsContext.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                            jsContext.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
                        } catch (JSONException e) {
                            // do nothing
                        }
                        logViewItem.getViewItemData().clickItemListener.onItemClick(logViewItem, viewItemData, jsContext);
                        // If the button's viewInfo carries anchorIndexPath, the owner is asked to
                        // scroll there; a missing section or row is read as 0 by optInt.
                        JSONObject anchorInfo = viewInfo.optJSONObject("anchorIndexPath");
                        if (anchorInfo != null && onTabChangedListener != null) {
                            onTabChangedListener.onScrollToPosition(anchorInfo.optInt("section"), anchorInfo.optInt("row"));
                        }
                    }
                    if (tabCellItem.buttonTitles != null && tabCellItem.buttonTitles.size() != 0) {
                        // Title tabs report the click through the single viewItemForTab, with only
                        // index, row and section.
                        PicassoModuleViewItem logViewItem = tabCellItem.viewItemForTab;
                        JSONObject jsContext = new JSONObject();
                        try {
                            jsContext.put("index", index);
                            jsContext.put("row", row);
                            jsContext.put("section", section);
                        } catch (JSONException e) {
                        }
                        logViewItem.getViewItemData().clickItemListener.onItemClick(logViewItem, logViewItem.getViewItemData(), jsContext);
                    }
                    // The external listener runs after the internal reporting; PMTabModuleView
                    // uses it to relay clicks to its ScrollTabHost listener.
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(index, view);
                    }
                }
            });
            tabView.setOnScrollItemChangedListener(new TabView.OnScrollItemExposeListener() {
                @Override
                public void onItemChanged(int index) {
                    // Exposure of each item scrolled into view is recorded by the cell item.
                    tabCellItem.exposeItem(index);
                }
            });
            tabView.setFirstScreenItemExposeListener(new TabView.OnFirstScreenItemExposeListener() {
                @Override
                public void onItemChanged(int index) {
                    // Records an item visible on the first screen, then gives a pending exposure
                    // reset a chance to run.
                    tabCellItem.firstScreenExposeSet.add(index);
                    resetExposedSet(tabCellItem);
                }
            });
            // A pending reset is also applied as soon as the strip is built.
            resetExposedSet(tabCellItem);
        }

    }

    /**
     * 更新已有组件的ui
     */
    public void updatePicassoView() {
        // Needs a prior update that built the button adapter (otherwise viewList is null), and
        // viewList must not be longer than the current item's tabButtonList.
        for (int i = 0; i < viewList.size(); i++) {
            PMWrapperPicassoView view = viewList.get(i);
            PMViewUtils.paintPicassoInput(mHoloAgent, view, currentTabCellItem.tabButtonList.get(i).getCurrentViewItem().getViewItemData());
        }
    }

    private void resetExposedSet(PicassoModuleTabCellItem tabCellItem) {
        // The flag is cleared after one reset, so later exposure callbacks do not clear the set
        // again.
        if (tabCellItem.needExposeReset) {
            tabView.resetExposedSet();
            tabCellItem.needExposeReset = false;
        }
    }

    /**
     * Returns true on the first call, when an explicit selectIndex differs from the previous one,
     * or when picassoViewWidth changes. It also returns true when buttonTitles differ in presence,
     * size or any element, or when viewInfos differ in presence, length or any entry's data. For
     * example, titles [A, B] followed by [A, C] return true at i = 1.
     */
    private boolean isNewTab(PicassoModuleTabCellItem tabCellItem) {
        boolean isNew = false;
        JSONArray newViewInfos = tabCellItem.getCellInfo().optJSONArray("viewInfos");
        if (currentTabCellItem == null) {
            isNew = true;
        } else if (tabCellItem.selectIndex != -1 && tabCellItem.selectIndex != currentTabCellItem.selectIndex) {
            isNew = true;
        } else if (currentTabCellItem.picassoViewWidth != tabCellItem.picassoViewWidth) {
            isNew = true;
        } else {
            JSONArray oldViewInfos = currentTabCellItem.getCellInfo().optJSONArray("viewInfos");
            if ((currentTabCellItem.buttonTitles != null && tabCellItem.buttonTitles == null) || (currentTabCellItem.buttonTitles == null && tabCellItem.buttonTitles != null)) {
                isNew = true;
            } else if (currentTabCellItem.buttonTitles != null && tabCellItem.buttonTitles != null) {
                if (currentTabCellItem.buttonTitles.size() != tabCellItem.buttonTitles.size()) {
                    // Returns early, skipping the viewInfos comparison.
                    return true;
                } else {
                    for (int i = 0; i < currentTabCellItem.buttonTitles.size(); i++) {
                        if (!currentTabCellItem.buttonTitles.get(i).equals(tabCellItem.buttonTitles.get(i))) {
                            return true;
                        }
                    }
                }
            }
            if ((oldViewInfos != null && newViewInfos == null) || (oldViewInfos == null && newViewInfos != null)) {
                isNew = true;
            } else if (oldViewInfos != null && newViewInfos != null) {
                if (oldViewInfos.length() != newViewInfos.length()) {
                    isNew = true;
                } else {
                    try {
                        for (int i = 0; i < newViewInfos.length(); i++) {
                            // Entries are compared by their data as text. An entry that is not a
                            // JSONObject throws, which is swallowed and leaves the result computed
                            // so far.
                            if (!((JSONObject) oldViewInfos.get(i)).optString("data").equals(((JSONObject) newViewInfos.get(i)).optString("data"))) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        //do nothing
                    }
                }
            }
        }
        return isNew;
    }

    public void changeTabByAnchor(int section, int row, boolean isBidirectional) {
        // A null map, or a section and row with no entry, leaves the selection unchanged.
        if (currentTabCellItem.sectionRowToIndexMap != null) {
            // The key is the section and the row joined by "_", e.g. section 2, row 5 gives
            // "2_5"; sectionRowToIndexMap must use the same form.
            String key = section + "_" + row;
            if (currentTabCellItem.sectionRowToIndexMap.containsKey(key)) {
                int index = currentTabCellItem.sectionRowToIndexMap.get(key);
                // Bidirectional anchoring selects the tab before the mapped one, unless it is
                // already 0; a key mapped to 3 selects 2.
                if (isBidirectional && index > 0) {
                    index--;
                }
                tabView.setSelectedIndex(index);
            }
        }
    }


    public void setTabItemsVisibility(List<Integer> indexList) {
        // A null or empty list hides the whole cell; PMTabModuleView.setTabs relies on this.
        if (indexList == null || indexList.size() == 0) {
            setVisibility(GONE);
        } else {
            tabView.setTabVisibility(indexList);
            setVisibility(VISIBLE);
        }
    }

    public void setSelectedIndex(int index) {
        tabView.setSelectedIndex(index);
    }

    public ArrayList<AnchorCell> getTargetCells() {
        return currentTabCellItem.targetCells;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, but the listener hears only passes that produced a non-zero
        // height.
        if (getHeight() > 0 && onLayoutListener != null) {
            onLayoutListener.onLayoutFinished();
        }
    }

    public int getHoverTabOffset() {
        // The view's own height plus hoverOffset, converted from dp to px.
        return getHeight() + AgentUtils.dip2px(getContext(), currentTabCellItem.hoverOffset);
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabChangedListener {
        void onScrollToPosition(int section, int row);
    }

    public interface OnLayoutListener {
        void onLayoutFinished();
    }

}
