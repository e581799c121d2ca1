/*
 * Lays out a row of Picasso views split into equal columns. Up to four extra views sit beside
 * them: a background, a mask, and an attach view in two forms, normal and triggered, both built
 * from the same attach info. updateCellItemData computes the column width, and
 * diffViewItemsForCellInfo then builds or reuses view items and returns the ones that need
 * computing. Once the first view is computed, a callback sizes the extra views from its height.
 * onExpose starts an exposure round, and exposeItem reports each index at most once per round.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.picassomodule.objects.PicassoModuleCellItemData;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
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

public class PicassoModuleScrollCellItem extends PicassoModuleBaseCellItem implements Cloneable {

    /**
     * The four extra views are kept across diffs and replaced only when computeDiffAttachedView
     * returns a new item.
     */
    public PicassoModuleViewItem viewItemForBackgroundView;
    public PicassoModuleViewItem viewItemForMaskView;
    public PicassoModuleViewItem viewItemForNormalAttachView;
    public PicassoModuleViewItem viewItemForTriggeredAttachView;
    public ArrayList<PicassoModuleViewItem> viewItemList;
    /**
     * Number of columns and the gap between them in dip, with picassoViewWidth being each column's
     * width.
     */
    public int colCount;
    public int xGap;
    public int picassoViewWidth;
    /**
     * Indexes already reported in the current exposure round; null until the first onExpose.
     */
    private List<Integer> exposedItems;
    private int section;
    private int row;
    /**
     * Keeps view items by identifier across diffs so unchanged views can be reused.
     */
    HashMap<String, PicassoModuleViewItem> viewItemMap;
    /**
     * Indexes reported at the start of each onExpose.
     */
    public Set<Integer> firstScreenExposeSet;

    public PicassoModuleScrollCellItem(HoloAgent agent) {
        super(agent);
        mCellItemData = new PicassoModuleCellItemData();
        viewItemList = new ArrayList<>();
        viewItemMap = new HashMap<>();
        firstScreenExposeSet = new HashSet<>();
    }

    @Override
    public void updateCellItemData() {
        // colCount is clamped to at least 1 so the division below never divides by zero.
        colCount = mCellInfo.optInt("colCount");
        if (colCount <= 0) {
            colCount = 1;
        }
        xGap = mCellInfo.optInt("xGap");
        int margin = getCellMargin() + (colCount - 1) * xGap;
        // Example: recycler width 375 dip, cell margin 30, 3 columns, xGap 10 gives margin 30 +
        // 2*10 = 50 and width (375 - 50) / 3 = 108. Integer division drops the remainder of 1.
        picassoViewWidth = (PMUtils.px2dipCut(mHoloAgent.getContext(), PMViewUtils.getRecyclerWidth(mHoloAgent)) - margin) / (colCount);
    }

    @Override
    public PicassoModuleCellItemData getCellItemData() {
        return mCellItemData;
    }

    @Override
    public List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject cellInfo) {
        List<PicassoModuleViewItemInterface> returnItem = new ArrayList<>();
        // mCellInfo is updated first. An empty or missing "viewInfos" then returns early, leaving
        // the previous view list and extra views untouched.
        setCellInfo(cellInfo);
        JSONArray viewInfos = mCellInfo.optJSONArray("viewInfos");
        if (viewInfos == null || viewInfos.length() == 0) {
            return returnItem;
        }
        // The list is rebuilt on each call in viewInfos order, skipping null entries. The map
        // keeps entries whose identifiers no longer appear.
        viewItemList = new ArrayList<PicassoModuleViewItem>();
        for (int i = 0; i < viewInfos.length(); i++) {
            JSONObject viewInfo = viewInfos.optJSONObject(i);
            if (viewInfo != null) {
                PicassoModuleViewItem viewItem = null;
                String identifier = viewInfo.optString("identifier");
                if (!TextUtils.isEmpty(identifier)) {
                    viewItem = viewItemMap.get(identifier);
                }
                // A view with no identifier, or with a "data" string that differs from the stored
                // one, gets a new item and is returned for computing. An unchanged view reuses its
                // item and is not returned.
                if (viewItem == null) {
                    viewItem = createViewItemForViewInfo(viewInfo);
                    returnItem.add(viewItem);
                } else {
                    String data1 = viewItem.getViewItemData().viewInfo.optString("data");
                    String data2 = viewInfo.optString("data");
                    if (!data1.equals(data2)) {
                        viewItem = createViewItemForViewInfo(viewInfo);
                        returnItem.add(viewItem);
                    }
                }
                viewItemList.add(viewItem);
                if (!TextUtils.isEmpty(identifier)) {
                    viewItemMap.put(identifier, viewItem);
                }
            }
        }

        final JSONObject backgroundViewInfo = mCellInfo.optJSONObject("backgroundViewInfo");
        PicassoModuleViewItem diffViewForBackground = PMViewUtils.computeDiffAttachedView(mHoloAgent, backgroundViewInfo, viewItemForBackgroundView);
        if (diffViewForBackground != null) {
            viewItemForBackgroundView = diffViewForBackground;
            returnItem.add(diffViewForBackground);
        }

        JSONObject maskViewInfo = mCellInfo.optJSONObject("maskViewInfo");
        PicassoModuleViewItem diffViewForMask = PMViewUtils.computeDiffAttachedView(mHoloAgent, maskViewInfo, viewItemForMaskView);
        if (diffViewForMask != null) {
            viewItemForMaskView = diffViewForMask;
            returnItem.add(diffViewForMask);
        }

        final JSONObject attachViewInfo = mCellInfo.optJSONObject("attachViewInfo");
        // The normal and triggered attach views come from the same attachViewInfo and differ only
        // in the "triggered" flag written into their context.
        final PicassoModuleViewItem diffViewForAttach = PMViewUtils.computeDiffAttachedView(mHoloAgent, attachViewInfo, viewItemForNormalAttachView);
        if (diffViewForAttach != null) {
            viewItemForNormalAttachView = diffViewForAttach;
            setAttachViewTriggered(viewItemForNormalAttachView, attachViewInfo, false);
            returnItem.add(viewItemForNormalAttachView);
        }

        final PicassoModuleViewItem diffViewForTriggeredAttach = PMViewUtils.computeDiffAttachedView(mHoloAgent, attachViewInfo, viewItemForTriggeredAttachView);
        if (diffViewForTriggeredAttach != null) {
            viewItemForTriggeredAttachView = diffViewForTriggeredAttach;
            setAttachViewTriggered(viewItemForTriggeredAttachView, attachViewInfo, true);
            returnItem.add(diffViewForTriggeredAttach);
        }
        // The first view item is the height reference for the extra views.
        final PicassoModuleViewItem recommendViewForSecondCompute = viewItemList.get(0);
        recommendViewForSecondCompute.setComputeViewInputListener(new ComputeViewInputListener() {
            @Override
            public void onComputeViewInputSuccess() {
                int recommendViewHeight = PMViewUtils.getRecommendViewHeight(recommendViewForSecondCompute);
                // Example: reference height 120, top margin 8 and bottom margin 12 give 140 for
                // the background and mask. Both attach views get just 120.
                int backgroundViewHeight = recommendViewHeight + getTopCellMargin() + getBottomCellMargin();
                if (viewItemForBackgroundView != null) {
                    viewItemForBackgroundView.adjustInputHeightByFixedMargin(mHoloAgent, backgroundViewHeight);
                }
                if (viewItemForMaskView != null) {
                    viewItemForMaskView.adjustInputHeightByFixedMargin(mHoloAgent, backgroundViewHeight);
                }
                if (viewItemForTriggeredAttachView != null) {
                    viewItemForTriggeredAttachView.adjustInputHeightByFixedMargin(mHoloAgent, recommendViewHeight);
                }
                if (viewItemForNormalAttachView != null) {
                    viewItemForNormalAttachView.adjustInputHeightByFixedMargin(mHoloAgent, recommendViewHeight);
                }
            }
        });
        // When the reference view already has a vcInput, the callback runs at once, so the extra
        // views are sized now.
        if (recommendViewForSecondCompute.getViewItemData().vcInput != null) {
            recommendViewForSecondCompute.getViewItemData().computeViewInputListener.onComputeViewInputSuccess();
        }
        return returnItem;
    }

    /**
     * The context is copied through its string form, so writing "triggered" and "subViewWidth"
     * leaves attachViewInfo's own context unchanged. A missing context becomes an object holding
     * only those two keys.
     */
    public void setAttachViewTriggered(PicassoModuleViewItem attachView, JSONObject attachViewInfo, boolean triggered) {
        JSONObject jsContext = attachViewInfo.optJSONObject("context");
        if (jsContext == null) {
            jsContext = new JSONObject();
        }
        try {
            jsContext = new JSONObject(jsContext.toString());
            jsContext.put("triggered", triggered);
            jsContext.put("subViewWidth", picassoViewWidth);
        } catch (Exception e) {

        }
        attachView.getViewItemData().jsContextInject = jsContext;
    }

    /**
     * The item takes the column width, plus jsName, data and context from viewInfo.
     */
    private PicassoModuleViewItem createViewItemForViewInfo(JSONObject viewInfo) {
        final PicassoModuleViewItem viewItem = new PicassoModuleViewItem(viewInfo);
        viewItem.getViewItemData().viewInfo = viewInfo;
        viewItem.getViewItemData().width = picassoViewWidth;
        viewItem.getViewItemData().jsName = viewInfo.optString("jsName");
        viewItem.getViewItemData().jsonData = viewInfo.optString("data");
        viewItem.getViewItemData().jsContextInject = viewInfo.optJSONObject("context");
        return viewItem;
    }

    @Override
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String name) {
        List<PicassoModuleViewItemInterface> returnItem = new ArrayList<>();
        for (PicassoModuleViewItem viewItem : viewItemList) {
            // Every item has a jsName here, since optString returns "" rather than null.
            if (viewItem.getViewItemData().jsName.equals(name)) {
                returnItem.add(viewItem);
            }
        }
        return returnItem;
    }

    @Override
    public void onExpose(int section, int row) {
        this.section = section;
        this.row = row;
        exposedItems = new ArrayList<>();
        for (Integer i : firstScreenExposeSet) {
            exposeItem(i);
        }
    }

    public void exposeItem(int index) {
        // Nothing is reported before the first onExpose, or for an index already reported this
        // round.
        if (exposedItems == null || exposedItems.contains(index)) {
            return;
        }
        exposedItems.add(index);
        PicassoModuleViewItem viewItem = null;
        // Indexes below the list size map to views, and the index equal to the size maps to the
        // normal attach view. Larger indexes are ignored but stay marked as reported.
        if (index < viewItemList.size()) {
            viewItem = viewItemList.get(index);
        } else if (index == viewItemList.size()) {
            viewItem = viewItemForNormalAttachView; //对于虚拟cell的report目前只支持attachViewReport，使用未触发状态的attachview汇报
        }

        if (viewItem == null) {
            return;
        }

        PicassoModuleViewItemData vid = viewItem.getViewItemData();
        final JSONObject viewInfo = vid.viewInfo;
        JSONObject param = new JSONObject();
        try {
            param.put("index", index);
            param.put("row", this.row);
            param.put("section", this.section);
            param.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
            param.put("context", vid.jsContextInject != null ? vid.jsContextInject : new JSONObject());
        } catch (JSONException e) {
        }
        // The chosen item must have an exposeItemListener set.
        viewItem.getViewItemData().exposeItemListener.onItemExpose(viewItem, vid, param);
        PMViewUtils.exposeView(viewInfo.optJSONObject("viewMgeInfo"), mHoloAgent.getContext());
    }

    @Override
    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        PicassoModuleViewItem returnItem = null;
        for (PicassoModuleViewItem picassoModuleViewItem : viewItemList) {
            if (identifier.equals(picassoModuleViewItem.mViewItemInfo.optString("identifier"))) {
                returnItem = picassoModuleViewItem;
                break;
            }
        }
        if (returnItem != null) {
            return returnItem;
        }
        if (viewItemForBackgroundView != null && identifier.equals(viewItemForBackgroundView.mViewItemInfo.optString("identifier"))) {
            returnItem = viewItemForBackgroundView;
        } else if (viewItemForMaskView != null && identifier.equals(viewItemForMaskView.mViewItemInfo.optString("identifier"))) {
            returnItem = viewItemForMaskView;
        } else if (viewItemForNormalAttachView != null && identifier.equals(viewItemForNormalAttachView.mViewItemInfo.optString("identifier"))) {
            returnItem = viewItemForNormalAttachView;
        } else if (viewItemForTriggeredAttachView != null && identifier.equals(viewItemForTriggeredAttachView.mViewItemInfo.optString("identifier"))) {
            returnItem = viewItemForTriggeredAttachView;
        }
        return returnItem;
    }

    @Override
    public Object clone() {
        PicassoModuleScrollCellItem picassoModuleScrollCellItem = null;
        try {
            picassoModuleScrollCellItem = (PicassoModuleScrollCellItem) super.clone();
            if (picassoModuleScrollCellItem.viewItemList != null) {
                picassoModuleScrollCellItem.viewItemList = (ArrayList<PicassoModuleViewItem>) this.viewItemList.clone();
            }
            if (picassoModuleScrollCellItem.viewItemMap != null) {
                picassoModuleScrollCellItem.viewItemMap = (HashMap<String, PicassoModuleViewItem>) this.viewItemMap.clone();
            }
            if (picassoModuleScrollCellItem.viewItemForBackgroundView != null) {
                picassoModuleScrollCellItem.viewItemForBackgroundView = (PicassoModuleViewItem) this.viewItemForBackgroundView.clone();
            }
            if (picassoModuleScrollCellItem.viewItemForMaskView != null) {
                picassoModuleScrollCellItem.viewItemForMaskView = (PicassoModuleViewItem) this.viewItemForMaskView.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            picassoModuleScrollCellItem = null;
        }
        return picassoModuleScrollCellItem;
    }
}
