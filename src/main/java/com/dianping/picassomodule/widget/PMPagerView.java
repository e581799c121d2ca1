/*
 * Renders a pager cell: a PagerView of Picasso-painted child views, placed between a background
 * layer and a mask layer, with optional attach views handed to the pager as its bouncy views.
 * update compares the incoming cell item with a clone of the previous one. It repaints only the
 * layers that changed, and rebuilds the pager, its listeners and autoplay only when the view infos
 * changed or the column count differs. Otherwise it just posts a relayout. Page selection and the
 * attach trigger are forwarded to controller methods whose names come from the cell info.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModulePagerCellItem;
import com.dianping.picassomodule.items.PicassoModuleViewItem;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.widget.scroll.OnItemClickListener;
import com.dianping.picassomodule.widget.scroll.PagerView;
import com.dianping.picassomodule.widget.scroll.ViewProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMPagerView extends PMBaseMarginView {

    /**
     * Found in the inflated layout; it is rebuilt through setBuilder every time update decides the
     * pager is new.
     */
    private PagerView pagerView;

    private PMWrapperPicassoView bgPicassoView;

    private PMWrapperPicassoView maskPicassoView;

    /**
     * Both attach views are created together in update when the normal attach item is new, and are
     * then passed to the pager builder.
     */
    private PMWrapperPicassoView normalAttachView;

    private PMWrapperPicassoView triggeredAttachView;

    /**
     * A clone of the last item passed to update; it is the baseline for every "is new" check and
     * receives the exposePage calls.
     */
    private PicassoModulePagerCellItem currentPagerCellItem;

    public PMPagerView(Context context) {
        this(context, null);
    }

    public PMPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's children directly under this
        // view.
        inflate(context, R.layout.pm_picasso_pager_view, this);
        pagerView = findViewById(R.id.pager);
        bgPicassoView = findViewById(R.id.bg_picasso_view);
        maskPicassoView = findViewById(R.id.mask_picasso_view);
        // Lets children, such as the bouncy attach views, draw outside this view's bounds.
        setClipChildren(false);
    }

    public void update(final PicassoModulePagerCellItem pagerCellItem) {
        // All comparisons must run before currentPagerCellItem is replaced below, because they
        // read the previous item.
        boolean isNewPagerView = isNewPagerView(pagerCellItem);

        boolean isNewMaskView = PMViewUtils.isNewBgMaskView(pagerCellItem.viewItemForMaskView, currentPagerCellItem == null ? null : currentPagerCellItem.viewItemForMaskView);
        boolean isNewBackgroundView = PMViewUtils.isNewBgMaskView(pagerCellItem.viewItemForBackgroundView, currentPagerCellItem == null ? null : currentPagerCellItem.viewItemForBackgroundView);
        boolean isNewNormalAttachView = PMViewUtils.isNewBgMaskView(pagerCellItem.viewItemForNormalAttachView, currentPagerCellItem == null ? null : currentPagerCellItem.viewItemForNormalAttachView);

        // From here on, the clone is the baseline for the next update.
        currentPagerCellItem = (PicassoModulePagerCellItem) pagerCellItem.clone();

        if (pagerCellItem.viewItemForBackgroundView != null) {
            // Margins are applied on every update, but the background is only repainted when its
            // item differs from the previous one.
            bgPicassoView.setMarginByViewInfo(pagerCellItem.viewItemForBackgroundView.getViewItemData().viewInfo);
            if (isNewBackgroundView) {
                PMViewUtils.paintPicassoInput(mHoloAgent, bgPicassoView, pagerCellItem.viewItemForBackgroundView.getViewItemData());
            }
        }

        if (pagerCellItem.viewItemForMaskView != null) {
            maskPicassoView.setMarginByViewInfo(pagerCellItem.viewItemForMaskView.getViewItemData().viewInfo);
            if (isNewMaskView) {
                PMViewUtils.paintPicassoInput(mHoloAgent, maskPicassoView, pagerCellItem.viewItemForMaskView.getViewItemData());
            }
        }

        if (pagerCellItem.viewItemForNormalAttachView != null) {
            if (isNewNormalAttachView) {
                normalAttachView = new PMWrapperPicassoView(getContext());
                // Both attach views are created fresh each time, and the triggered one is painted
                // from viewItemForTriggeredAttachView, so that item must be non-null whenever the
                // normal attach item is set.
                PMViewUtils.paintPicassoInput(mHoloAgent, normalAttachView, pagerCellItem.viewItemForNormalAttachView.getViewItemData());
                triggeredAttachView = new PMWrapperPicassoView(getContext());
                PMViewUtils.paintPicassoInput(mHoloAgent, triggeredAttachView, pagerCellItem.viewItemForTriggeredAttachView.getViewItemData());
            }
        }

        if (isNewPagerView) {
            // An absent key gives an empty string, which makes pageSelected skip the controller
            // call.
            final String pageChangedCallback = pagerCellItem.getCellInfo().optString("pageChangedCallBack");
            updateCommon(pagerCellItem);
            // Top and bottom cell margins become the pager's vertical padding; left and right
            // margins go through pagerPadding in the builder instead.
            pagerView.setPadding(0, PMUtils.dip2pxCut(getContext(), pagerCellItem.getTopCellMargin()), 0, PMUtils.dip2pxCut(getContext(), pagerCellItem.getBottomCellMargin()));
            pagerView.setGap(AgentUtils.dip2px(getContext(), pagerCellItem.xGap), AgentUtils.dip2px(getContext(), pagerCellItem.yGap));
            final List viewItemList = pagerCellItem.viewItemList;
            // A null or empty list hides the whole cell, but the listeners below are still
            // installed.
            if (pagerCellItem.viewItemList != null && pagerCellItem.viewItemList.size() > 0) {
                setVisibility(VISIBLE);
                pagerView.setBuilder(
                        new PagerView.Builder()
                                .isLoop(pagerCellItem.isLoop)
                                .isVertical(pagerCellItem.isVertical)
                                .arrangement(pagerCellItem.rowCount, pagerCellItem.colCount)
                                .bouncyView(normalAttachView != null ? normalAttachView : null,
                                        triggeredAttachView != null ? triggeredAttachView : null)
                                .triggerDistance(AgentUtils.dip2px(getContext(), pagerCellItem.getCellInfo().optInt("attachTriggerDistance")))
                                .pagerPadding(AgentUtils.dip2px(getContext(), pagerCellItem.getLeftCellMargin()), 0, AgentUtils.dip2px(getContext(), pagerCellItem.getRightCellMargin()), 0)
                                .setGallery(pagerCellItem.isGallery, AgentUtils.dip2px(getContext(), pagerCellItem.galleryGap))
                                .viewProvider(new ViewProvider() {
                                    @Override
                                    public int getCount() {
                                        return viewItemList.size();
                                    }

                                    @Override
                                    public View getView(int position) {
                                        // Every page child is inflated fresh for its position and
                                        // painted from that item's data; nothing here caches
                                        // views.
                                        PicassoModuleViewItem viewItem = (PicassoModuleViewItem) viewItemList.get(position);
                                        PMWrapperPicassoView view = (PMWrapperPicassoView) LayoutInflater.from(getContext()).inflate(R.layout.pm_picasso_view_item, pagerView, false);
                                        PMViewUtils.paintPicassoInput(mHoloAgent, view, viewItem.getViewItemData());
                                        PMViewUtils.setPicassoViewParentClip(view, pagerView);
                                        return view;
                                    }
                                }));
            } else {
                setVisibility(GONE);
            }
            pagerView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The click context carries the position, this cell's row and section, the
                    // item's data (or {} when it has none) and the injected context (or {}).
                    PicassoModuleViewItem viewItem = (PicassoModuleViewItem) viewItemList.get(pos);
                    PicassoModuleViewItemData viewItemData = viewItem.getViewItemData();
                    JSONObject viewInfo = viewItemData.viewInfo;
                    JSONObject jsContext = new JSONObject();
                    try {
                        jsContext.put("index", pos);
                        jsContext.put("row", row);
                        jsContext.put("section", section);
                        jsContext.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                        jsContext.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
                    } catch (JSONException e) {

                    }
                    viewItem.getViewItemData().clickItemListener.onItemClick(viewItem, viewItemData, jsContext);
                }
            });
            pagerView.setOnPageSelectedListener(new PagerView.OnPageSelectedListener() {
                @Override
                public void onPageSelected(int position) {
                    // The exposure goes to the stored clone, which is the item from the latest
                    // update at the moment the event fires.
                    pageSelected(pageChangedCallback, position);
                    currentPagerCellItem.exposePage(position);
                }
            });
            pagerView.setOnBouncyBackListener(new PagerView.OnBouncyBackListener() {
                @Override
                public void onBouncyBack() {
                    // The callback name is read when the bounce happens, from the item that was
                    // passed to the update that installed this listener.
                    String attachTriggerCallback = pagerCellItem.getCellInfo().optString("attachTriggeredCallBack");
                    if (!TextUtils.isEmpty(attachTriggerCallback)) {
                        getHost().callControllerMethod(attachTriggerCallback);
                    }
                }
            });
            // An interval of 0 leaves autoplay untouched; any other value turns it on with that
            // interval.
            if (pagerCellItem.autoLoopInterval != 0) {
                pagerView.setAutoPlay(true, pagerCellItem.autoLoopInterval);
            }
        } else {
            // When the pager is not rebuilt, the existing pages are only laid out again, deferred
            // to a later pass through post.
            post(new Runnable() {
                @Override
                public void run() {
                    pagerView.relayout();
                }
            });
        }
    }

    /**
     * Returns false when the new item has no view infos at all, so an empty update never rebuilds
     * the pager. On the first call it returns true. When the column count is unchanged, it defers
     * to isNewViewInfos; when the count changed, it returns true. For example, colCount 2 to 3
     * with identical view infos still counts as new.
     */
    private boolean isNewPagerView(PicassoModulePagerCellItem pagerCellItem) {
        boolean isNew = true;
        JSONArray viewInfos = pagerCellItem.getCellInfo().optJSONArray("viewInfos");
        if (viewInfos == null || viewInfos.length() == 0) {
            isNew = false;
        } else if (currentPagerCellItem != null && pagerCellItem.colCount == currentPagerCellItem.colCount) {
            isNew = PMViewUtils.isNewViewInfos(currentPagerCellItem.getCellInfo().optJSONArray("viewInfos"), viewInfos);
        }
        return isNew;
    }

    /**
     * Sends {current: pos, total: page count} to the controller, but only when a callback name was
     * given and a host is attached.
     */
    private void pageSelected(String jsCallback, int pos) {
        JSONObject jsContext = new JSONObject();
        try {
            jsContext.put("current", pos);
            jsContext.put("total", pagerView.getPageCount());
        } catch (JSONException e) {
        }
        if (!TextUtils.isEmpty(jsCallback) && getHost() != null) {
            getHost().callControllerMethod(jsCallback, jsContext);
        }
    }
}
