/*
 * Models one pager cell whose view descriptions are laid out in pages of colCount by rowCount
 * views, plus optional background, mask and two attach views. updateCellItemData derives grid
 * size, gaps, scroll style and per-view width from the cell JSON. diffViewItemsForCellInfo reuses
 * or creates view items by identifier, returns those needing computation, and hooks the first
 * view's compute callback so its height sizes the background, mask and attach views. onExpose
 * resets page tracking and reports page 0, while exposePage reports later pages once each, using
 * the section and row that onExpose saved.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.picassomodule.objects.PicassoModuleCellItemData;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicassoModulePagerCellItem extends PicassoModuleBaseCellItem implements Cloneable {

    //页内视图列数
    public int colCount;
    //页内视图行数
    public int rowCount;
    //页内列间隔
    public int xGap;
    //页内行间隔
    public int yGap;
    //横向滚动导航条上pass的间隔
    public int galleryGap;
    //自动轮播间隔（毫秒）
    public int autoLoopInterval;
    //循环滚动
    public boolean isLoop;
    //是否纵向滚动
    public boolean isVertical;
    //是否有导航条
    public boolean isGallery;
    //pass宽度
    public int picassoViewWidth;
    //backgroundView 和 maskView需要特殊处理的Item
    public PicassoModuleViewItem viewItemForBackgroundView;
    public PicassoModuleViewItem viewItemForMaskView;
    //attachView 正常状态
    public PicassoModuleViewItem viewItemForNormalAttachView;
    //attachView 触顶状态
    public PicassoModuleViewItem viewItemForTriggeredAttachView;

    //滚动方向的枚举
    public enum ScrollDirection {
        /**
         * Compared by ordinal with the cell's integer "scrollDirection", so 0 means horizontal and
         * 1 vertical.
         */
        Horizontal, //水平
        Vertical  //垂直
    }

    //record exposedPages
    private Set exposedSet;
    //page内的一排数据 视图列表
    public ArrayList<PicassoModuleViewItem> viewItemList;
    /**
     * Keeps view items by identifier across calls to diffViewItemsForCellInfo, so an unchanged
     * view is reused instead of recomputed.
     */
    HashMap<String, PicassoModuleViewItem> viewItemMap;
    /**
     * Section and row are saved by onExpose and copied into each item's exposure payload.
     */
    private int section;
    private int row;

    public PicassoModulePagerCellItem(HoloAgent holoAgent) {
        super(holoAgent);
        mCellItemData = new PicassoModuleCellItemData();
        viewItemMap = new HashMap<>();
    }

    @Override
    public void updateCellItemData() {
        //column value > 0
        colCount = mCellInfo.optInt("colCount");
        // A missing or non-positive count is forced to 1 below, so later divisions and page index
        // math never use zero.
        rowCount = mCellInfo.optInt("rowCount");

        if (colCount <= 0) {
            colCount = 1;
        }
        if (rowCount <= 0) {
            rowCount = 1;
        }

        //页内视图之间的间隔
        xGap = mCellInfo.optInt("xGap");
        yGap = mCellInfo.optInt("yGap");

        //轮播风格间隔
        galleryGap = mCellInfo.optInt("galleryGap");

        //时间间隔
        autoLoopInterval = (int) (mCellInfo.optDouble("autoLoopInterval") * 1000);

        // One "scrollStyle" integer, matched by PMConstant.ScrollStyle ordinals, sets both flags:
        // LoopPage gives loop only, GalleryPage gives gallery only, and GalleryLoopPage gives
        // both.
        int scrollStyle = mCellInfo.optInt("scrollStyle");
        isLoop = scrollStyle == PMConstant.ScrollStyle.LoopPage.ordinal() || scrollStyle == PMConstant.ScrollStyle.GalleryLoopPage.ordinal();

        //滚动方向
        isVertical = mCellInfo.optInt("scrollDirection") == ScrollDirection.Vertical.ordinal();
        isGallery = scrollStyle == PMConstant.ScrollStyle.GalleryPage.ordinal() || scrollStyle == PMConstant.ScrollStyle.GalleryLoopPage.ordinal();
        // Horizontal space not available to views: the cell margin plus one xGap between each pair
        // of adjacent columns.
        int sumGaps = getCellMargin() + (colCount - 1) * xGap;  // 间距及其他非图标区域宽度

        // Example: a recycler 375 dip wide, cell margin 30, colCount 4 and xGap 5 give sumGaps 45
        // and (375 − 45) / 4 = 82 after integer division. New view items and attach contexts read
        // this value.
        picassoViewWidth = (PMUtils.px2dipCut(mHoloAgent.getContext(), PMViewUtils.getRecyclerWidth(mHoloAgent)) - sumGaps) / colCount;

    }

    @Override
    public PicassoModuleCellItemData getCellItemData() {
        return mCellItemData;
    }

    /**
     * 创建或者更新pageItem和subViewItem
     *
     * @return diffResult
     */
    @Override
    public List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject cellInfo) {
        // setCellInfo runs first so mCellInfo reflects the new JSON. With no "viewInfos", an empty
        // list returns early and viewItemList and the attached views stay as they were.
        List<PicassoModuleViewItemInterface> diffViewItemList = new ArrayList<>();
        setCellInfo(cellInfo);
        JSONArray viewInfos = mCellInfo.optJSONArray("viewInfos");
        if (viewInfos == null || viewInfos.length() == 0) {
            return diffViewItemList;
        }

        ArrayList<PicassoModuleViewItem> pagerViewList = new ArrayList<>();
        PicassoModuleViewItem viewItem = null;

        // Null entries are skipped; every other entry produces one item in pagerViewList, in the
        // JSON order.
        for (int i = 0; i < viewInfos.length(); i++) {
            JSONObject viewInfo = viewInfos.optJSONObject(i);
            if (viewInfo == null)
                continue;
            // Entries without an identifier are never looked up or stored, so they are recreated
            // and reported on every call.
            String identifier = viewInfo.optString("identifier");
            viewItem = null;
            if (!TextUtils.isEmpty(identifier)) {
                //找到这个Item
                viewItem = viewItemMap.get(identifier);
            }

            //viewItem数据初始化
            if (viewItem == null) {
                viewItem = createViewItemForViewInfo(viewInfo);
                diffViewItemList.add(viewItem);
            } else {
                //如果view的data已经改变，更新viewItem
                if (!viewItem.getViewItemData().viewInfo.optString("data").equals(viewInfo.optString("data"))) {
                    // A changed "data" string gets a fresh item rather than an update, and the map
                    // entry is replaced below.
                    viewItem = createViewItemForViewInfo(viewInfo);
                    diffViewItemList.add(viewItem);
                }
            }
            pagerViewList.add(viewItem);
            if (!TextUtils.isEmpty(identifier)) {
                //存放结果
                viewItemMap.put(identifier, viewItem);
            }
        }
        // viewItemList is replaced wholesale; map entries for identifiers that no longer appear
        // stay in viewItemMap.
        this.viewItemList = pagerViewList;


        JSONObject backgroundViewInfo = mCellInfo.optJSONObject("backgroundViewInfo");
        // A non-null result from computeDiffAttachedView replaces the stored item and is reported;
        // a null result keeps the current one.
        viewItem = PMViewUtils.computeDiffAttachedView(mHoloAgent, backgroundViewInfo, viewItemForBackgroundView);
        if (viewItem != null) {
            viewItemForBackgroundView = viewItem;
            diffViewItemList.add(viewItem);
        }

        JSONObject maskViewInfo = mCellInfo.optJSONObject("maskViewInfo");
        viewItem = PMViewUtils.computeDiffAttachedView(mHoloAgent, maskViewInfo, viewItemForMaskView);
        if (viewItem != null) {
            viewItemForMaskView = viewItem;
            diffViewItemList.add(viewItem);
        }

        JSONObject attachViewInfo = mCellInfo.optJSONObject("attachViewInfo");

        // The normal and triggered attach items come from the same attachViewInfo and differ only
        // by the "triggered" flag injected into their context.
        viewItem = PMViewUtils.computeDiffAttachedView(mHoloAgent, attachViewInfo, viewItemForNormalAttachView);
        if (viewItem != null) {
            viewItemForNormalAttachView = viewItem;
            setAttachViewTriggered(viewItemForNormalAttachView, attachViewInfo, false);
            diffViewItemList.add(viewItem);
        }

        viewItem = PMViewUtils.computeDiffAttachedView(mHoloAgent, attachViewInfo, viewItemForTriggeredAttachView);
        if (viewItem != null) {
            viewItemForTriggeredAttachView = viewItem;
            setAttachViewTriggered(viewItemForTriggeredAttachView, attachViewInfo, true);
            diffViewItemList.add(viewItem);
        }

        // The first page view serves as the height reference: once its input is computed, its
        // height sets the heights of the background, mask and attach views.
        final PicassoModuleViewItem recommendViewForSecondCompute = viewItemList.get(0);
        recommendViewForSecondCompute.setComputeViewInputListener(new ComputeViewInputListener() {
            @Override
            public void onComputeViewInputSuccess() {
                int recommendViewHeight = PMViewUtils.getRecommendViewHeight(recommendViewForSecondCompute);
                // Example: a reference height of 100, rowCount 2 and yGap 10 give 210; with top
                // and bottom margins of 12 each, totalHeight is 234. Background and mask use the
                // total, attach views only the content height.
                int pagerContentHeight = recommendViewHeight * rowCount + yGap * Math.max(rowCount - 1, 0);
                int totalHeight = getTopCellMargin() + pagerContentHeight + getBottomCellMargin();
                if (viewItemForBackgroundView != null) {
                    viewItemForBackgroundView.adjustInputHeightByFixedMargin(mHoloAgent, totalHeight);
                }
                if (viewItemForMaskView != null) {
                    viewItemForMaskView.adjustInputHeightByFixedMargin(mHoloAgent, totalHeight);
                }

                if (viewItemForTriggeredAttachView != null) {
                    viewItemForTriggeredAttachView.adjustInputHeightByFixedMargin(mHoloAgent, pagerContentHeight);
                }
                if (viewItemForNormalAttachView != null) {
                    viewItemForNormalAttachView.adjustInputHeightByFixedMargin(mHoloAgent, pagerContentHeight);
                }
            }
        });
        // If the reference view already has a computed vcInput, the callback is run right away,
        // since no later compute would trigger it.
        if (recommendViewForSecondCompute.getViewItemData().vcInput != null) {
            recommendViewForSecondCompute.getViewItemData().computeViewInputListener.onComputeViewInputSuccess();
        }
        return diffViewItemList;
    }

    public void setAttachViewTriggered(PicassoModuleViewItem item, JSONObject viewInfo, boolean isTriggered) {
        // The context is copied through toString and re-parsing, so adding "triggered" and
        // "subViewWidth" does not change the shared viewInfo context. If any step throws, whatever
        // object was built so far is injected.
        JSONObject jsContext = new JSONObject();
        try {
            JSONObject context = viewInfo.optJSONObject("context");
            if (context != null)
                jsContext = new JSONObject(context.toString());
            jsContext.put("triggered", isTriggered);
            jsContext.put("subViewWidth", picassoViewWidth);
        } catch (Exception e) {
            //do nothing
        }
        item.getViewItemData().jsContextInject = jsContext;
    }

    /**
     * The item's width is picassoViewWidth rather than a size read from viewInfo, so every page
     * view in the grid is the same width.
     */
    private PicassoModuleViewItem createViewItemForViewInfo(JSONObject viewInfo) {
        PicassoModuleViewItem viewItem = new PicassoModuleViewItem(viewInfo);
        viewItem.getViewItemData().viewInfo = viewInfo;
        viewItem.getViewItemData().width = picassoViewWidth;
        viewItem.getViewItemData().jsName = viewInfo.optString("jsName");
        viewItem.getViewItemData().jsonData = viewInfo.optString("data");
        viewItem.getViewItemData().jsContextInject = viewInfo.optJSONObject("context");
        return viewItem;
    }

    @Override
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String jsName) {
        List<PicassoModuleViewItemInterface> viewItems = new ArrayList<>();
        // Matches page items, then background and mask, in that order; with no match the list is
        // empty.
        for (PicassoModuleViewItem viewItem : viewItemList) {
            if (viewItem.getViewItemData().jsName.equals(jsName)) {
                viewItems.add(viewItem);
            }
        }
        if (viewItemForBackgroundView != null && viewItemForBackgroundView.getViewItemData().jsName.equals(jsName)) {
            viewItems.add(viewItemForBackgroundView);
        }
        if (viewItemForMaskView != null && viewItemForMaskView.getViewItemData().jsName.equals(jsName)) {
            viewItems.add(viewItemForMaskView);
        }
        return viewItems;
    }

    /**
     * @param section agent在recyclerview中是组，这是组号
     * @param row     cell的行号
     */
    @Override
    public void onExpose(int section, int row) {
        // Resetting exposedSet means each call to onExpose reports page 0 again, and later pages
        // are reported once more as they are reached.
        this.section = section;
        this.row = row;
        //对第一页进行曝光
        exposedSet = new HashSet();
        exposePage(0);
        // exposePage records each page it exposes; page 0 is added here as well.
        exposedSet.add(0);
    }

    public void exposePage(int pageIndex) {
        // A null set means onExpose has not run yet, so no page is reported before the cell itself
        // is exposed.
        if (exposedSet == null || exposedSet.contains(pageIndex)) {
            return;
        }

        if (colCount < 1 || rowCount < 1) {
            return;
        }

        if (viewItemList == null) {
            return;
        }

        // Page p covers indices p·colCount·rowCount up to just below (p+1)·colCount·rowCount,
        // capped at the list size; e.g. with 4 columns and 2 rows page 1 covers 8–15, and with 11
        // items only 8–10.
        int i = pageIndex * colCount * rowCount;
        for (; i < (pageIndex + 1) * colCount * rowCount; i++) {
            if (i >= viewItemList.size()) {
                break;
            }
            exposeItem(i);
        }
        exposedSet.add(pageIndex);
    }


    public void exposeItem(int index) {
        // index must be within viewItemList; the payload adds the item index and the saved row and
        // section to the data and context.
        PicassoModuleViewItem viewItem = viewItemList.get(index);
        PicassoModuleViewItemData viewItemData = viewItem.getViewItemData();
        JSONObject viewInfo = viewItemData.viewInfo;
        JSONObject object = new JSONObject();
        try {
            object.put("index", index);
            object.put("row", row);
            object.put("section", section);
            object.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
            object.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
        } catch (JSONException e) {
        }
        // Besides the listener, the optional viewMgeInfo object is forwarded to
        // PMViewUtils.exposeView.
        viewItem.getViewItemData().exposeItemListener.onItemExpose(viewItem, viewItemData, object);
        PMViewUtils.exposeView(viewInfo.optJSONObject("viewMgeInfo"), mHoloAgent.getContext());
    }

    @Override
    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        PicassoModuleViewItemInterface viewItem = null;

        // Page items are searched first and the first match wins; then background, mask, normal
        // attach and triggered attach are checked in that order, and null is returned if none
        // matches.
        for (PicassoModuleViewItem item : viewItemList) {
            if (identifier.equals(item.mViewItemInfo.optString("identifier"))) {
                return item;
            }
        }

        if (viewItemForBackgroundView != null && identifier.equals(viewItemForBackgroundView.mViewItemInfo.optString("identifier"))) {
            viewItem = viewItemForBackgroundView;
        } else if (viewItemForMaskView != null && identifier.equals(viewItemForMaskView.mViewItemInfo.optString("identifier"))) {
            viewItem = viewItemForMaskView;
        } else if (viewItemForNormalAttachView != null && identifier.equals(viewItemForNormalAttachView.mViewItemInfo.optString("identifier"))) {
            viewItem = viewItemForNormalAttachView;
        } else if (viewItemForTriggeredAttachView != null && identifier.equals(viewItemForTriggeredAttachView.mViewItemInfo.optString("identifier"))) {
            viewItem = viewItemForTriggeredAttachView;
        }

        return viewItem;
    }

    @Override
    public Object clone() {
        PicassoModulePagerCellItem o = null;
        try {
            // The list and map are new containers holding the same view items, while background
            // and mask are cloned individually. The two attach-view items stay shared with the
            // original. Returns null if cloning fails.
            o = (PicassoModulePagerCellItem) super.clone();
            if (o.viewItemList != null) {
                o.viewItemList = (ArrayList<PicassoModuleViewItem>) viewItemList.clone();
            }
            if (o.viewItemMap != null) {
                o.viewItemMap = (HashMap<String, PicassoModuleViewItem>) viewItemMap.clone();
            }

            if (o.viewItemForBackgroundView != null) {
                o.viewItemForBackgroundView = (PicassoModuleViewItem) viewItemForBackgroundView.clone();
            }

            if (o.viewItemForMaskView != null) {
                o.viewItemForMaskView = (PicassoModuleViewItem) viewItemForMaskView.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            o = null;
        }
        return o;
    }
}
