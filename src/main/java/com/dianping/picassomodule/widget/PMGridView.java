/*
 * Renders a PicassoModuleGridCellItem as a SuperGridView of Picasso item views, with optional
 * background and mask Picasso layers. update compares the incoming item with a clone of the
 * previous one. It repaints a background or mask layer only when that layer changed, and rebuilds
 * the grid adapter and click handler only when the "viewInfos" differ. Item clicks send index,
 * row, section, data and context to the item's click listener.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dianping.picassomodule.R;
import com.dianping.picassomodule.items.PicassoModuleGridCellItem;
import com.dianping.picassomodule.items.PicassoModuleViewItem;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.widget.cssgrid.GridAdapter;
import com.dianping.picassomodule.widget.cssgrid.SuperGridView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMGridView extends PMBaseMarginView {
    private SuperGridView gridView;
    private PMWrapperPicassoView maskPicassoView;
    private PMWrapperPicassoView bgPicassoView;
    /**
     * Clone of the last item passed to update, null before the first call, and the baseline for
     * every change check.
     */
    private PicassoModuleGridCellItem currentGridCellItem;

    public PMGridView(Context context) {
        this(context, null);
    }

    public PMGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pm_picasso_grid_view, this);
        gridView = (SuperGridView) findViewById(R.id.grid);

        bgPicassoView = (PMWrapperPicassoView)findViewById(R.id.bg_picasso_view);
        maskPicassoView = (PMWrapperPicassoView)findViewById(R.id.mask_picasso_view);
    }

    public void update(final PicassoModuleGridCellItem cellItem) {
        boolean isNewGridView = isNewGridView(cellItem);
        // All three change flags are computed before currentGridCellItem is replaced, because they
        // compare against the previous item.
        boolean isNewMaskView = PMViewUtils.isNewBgMaskView(cellItem.viewItemForMaskView, currentGridCellItem == null ? null : currentGridCellItem.viewItemForMaskView);

        boolean isNewBackgroundView = PMViewUtils.isNewBgMaskView(cellItem.viewItemForBackgroundView, currentGridCellItem == null ? null : currentGridCellItem.viewItemForBackgroundView);
        currentGridCellItem = (PicassoModuleGridCellItem)cellItem.clone();

        // Margins are reapplied on every update, while the layer is repainted only when it counts
        // as new.
        if (cellItem.viewItemForBackgroundView != null) {
            bgPicassoView.setMarginByViewInfo(cellItem.viewItemForBackgroundView.getViewItemData().viewInfo);
            if (isNewBackgroundView) {
                PMViewUtils.paintPicassoInput(mHoloAgent, bgPicassoView, cellItem.viewItemForBackgroundView.getViewItemData());
            }
        }
        if (cellItem.viewItemForMaskView != null) {
            maskPicassoView.setMarginByViewInfo(cellItem.viewItemForMaskView.getViewItemData().viewInfo);
            if (isNewMaskView) {
                PMViewUtils.paintPicassoInput(mHoloAgent, maskPicassoView, cellItem.viewItemForMaskView.getViewItemData());
            }
        }
        if (isNewGridView) {
            // Background styling is refreshed only together with the grid, so a color change with
            // identical viewInfos is not applied.
            updateCommon(cellItem);

            gridView.setGridDrawInfo(cellItem.gridDrawInfo);
            final List<PicassoModuleViewItem> viewItemList = cellItem.viewItemList;
            gridView.setAdapter(new GridAdapter<PicassoModuleViewItem>(viewItemList) {
                @Override
                public View getView(int position) {
                    PicassoModuleViewItem viewItem = viewItemList.get(position);
                    PMWrapperPicassoView wrapperPicassoView = (PMWrapperPicassoView) LayoutInflater.from(PMGridView.this.getContext()).inflate(R.layout.pm_picasso_view_item, gridView, false);
                    if (1 == cellItem.selectionStyle) {
                        wrapperPicassoView.setBackground(PMGridView.this.getContext().getResources().getDrawable(R.drawable.pm_table_view_item));
                    }

                    wrapperPicassoView.setMarginByGridItemInfo(viewItem.getViewItemInfo().optJSONObject("gridItemInfo"));
                    PMViewUtils.paintPicassoInput(mHoloAgent, wrapperPicassoView, viewItem.getViewItemData());
                    PMViewUtils.setPicassoViewParentClip(wrapperPicassoView, gridView);
                    return wrapperPicassoView;
                }
            });

            gridView.setOnItemClickListener(new SuperGridView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    PicassoModuleViewItem viewItem = viewItemList.get(position);

                    PicassoModuleViewItemData viewItemData = viewItem.getViewItemData();
                    JSONObject viewInfo = viewItemData.viewInfo;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // row and section are read when the click happens, so they reflect the
                        // latest setSectionRow call. For example, tapping the third item in
                        // section 1, row 0 sends index 2, row 0 and section 1.
                        jsonObject.put("index", position);
                        jsonObject.put("row", row);
                        jsonObject.put("section", section);
                        jsonObject.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                        jsonObject.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
                    } catch (JSONException e) {
                    }

                    viewItem.getViewItemData().clickItemListener.onItemClick(viewItem, viewItemData, jsonObject);
                }
            });

        }

    }


    /**
     * Missing or empty viewInfos return false, so the grid keeps its previous adapter, or none at
     * all. The first non-empty viewInfos return true, and later ones defer to
     * PMViewUtils.isNewViewInfos against the stored clone.
     */
    private boolean isNewGridView(PicassoModuleGridCellItem cellItem) {
        JSONArray viewInfos = cellItem.getCellInfo().optJSONArray("viewInfos");
        if (viewInfos == null || viewInfos.length() == 0) {
            return false;
        } else {
            if (currentGridCellItem == null) {
                return true;
            }
            return PMViewUtils.isNewViewInfos(currentGridCellItem.getCellInfo().optJSONArray("viewInfos"), viewInfos);
        }
    }


}
