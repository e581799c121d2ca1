/*
 * Wraps a single page-level background or mask view description as a view item. setViewInfo copies
 * the JSON fields into the PicassoModuleViewItemData and sizes it to the page, and
 * updateItemAndGetDiffViewItems decides whether a new description needs recomputing.
 * diffViewItemComputeSuccess then wires click and exposure handling onto the computed
 * PMWrapperPicassoView. The setters fill the same data object that those callbacks read, and the
 * callbacks call the stored click and expose listeners without null checks, so both listeners are
 * expected to be set before a computed view arrives.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;
import android.view.View;

import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ClickItemListener;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.ExposeItemListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.widget.PMWrapperPicassoView;
import com.dianping.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicassoModulePageBgMaskViewItem implements PicassoModuleViewItemInterface, Cloneable {

    private PicassoModulesFragment mPicassoModulesFragment;
    private PicassoModuleViewItemData mViewItemData;
    /**
     * Identifier last reported as exposed; it is compared with bgMaskViewIdentifier so the same
     * mask is not exposed again on every compute.
     */
    private String exposedBgMaskViewIdentifier;

    /**
     * Assigned from outside this class; while it is empty, each compute success exposes the view
     * again.
     */
    public String bgMaskViewIdentifier;

    public PicassoModulePageBgMaskViewItem(PicassoModulesFragment picassoModulesFragment) {
        mPicassoModulesFragment = picassoModulesFragment;
        mViewItemData = new PicassoModuleViewItemData();
    }

    /***
     * 和之前的viewItemInfo做比较
     * @return 新的比之前多出来的
     */
    public List<PicassoModuleViewItemInterface> updateItemAndGetDiffViewItems(JSONObject viewInfo) {
        // The result is either empty or holds only this item. A null viewInfo gives an empty list
        // and leaves the stored data unchanged.
        List<PicassoModuleViewItemInterface> diffList = new ArrayList<>();
        if (viewInfo != null) {
            // When neither input has been set yet, the new viewInfo is stored and the item is
            // reported as changed.
            if (mViewItemData.input == null && mViewItemData.vcInput == null) {
                setViewInfo(viewInfo);
                diffList.add(this);
            } else {
                // Only the "data" strings are compared, so a description whose jsName, context or
                // margins differ but whose data string is equal is neither stored nor reported.
                String newData = mViewItemData.viewInfo.optString("data");
                String oldData = viewInfo.optString("data");
                if (!newData.equals(oldData)) {
                    setViewInfo(viewInfo);
                    diffList.add(this);
                }
            }
        }
        return diffList;
    }

    public void setViewInfo(JSONObject viewInfo) {
        mViewItemData.viewInfo = viewInfo;
        if (mViewItemData.viewInfo != null) {
            mViewItemData.jsName = mViewItemData.viewInfo.optString("jsName");
            mViewItemData.jsonData = mViewItemData.viewInfo.optString("data");
            mViewItemData.jsContextInject = mViewItemData.viewInfo.optJSONObject("context");
            // Width is the recycler width converted from px to dip, then reduced by the margins
            // given in viewInfo.
            mViewItemData.width = PMUtils.calInputWidthByMargin(ScreenUtils.px2dip(mPicassoModulesFragment.getContext(), PMViewUtils.getRecyclerWidth(mPicassoModulesFragment.getCommonPageContainer())), mViewItemData.viewInfo);
            // Height starts from the page container height in dip and is margin-adjusted; on
            // non-pad devices the title bar height is subtracted, e.g. a margin-adjusted 640 with
            // a title bar of 44 gives 596 on a phone and stays 640 on a pad.
            mViewItemData.height = PMUtils.calInputHeightByMargin(ScreenUtils.px2dip(mPicassoModulesFragment.getContext(), PMViewUtils.getPageContainerHeight(mPicassoModulesFragment.getCommonPageContainer())), mViewItemData.viewInfo) - (PMUtils.isPad(mPicassoModulesFragment.getContext()) ? 0 : PMUtils.getTitleBarHeight());
        }
    }

    @Override
    public void setPicassoInput(PicassoInput picassoInput) {
        mViewItemData.input = picassoInput;

    }

    @Override
    public void setPicassoVCInput(PicassoVCInput picassoVCInput) {
        mViewItemData.vcInput = picassoVCInput;
    }

    @Override
    public void setClickItemListener(ClickItemListener listener) {
        mViewItemData.clickItemListener = listener;
    }

    @Override
    public void setExposeItemListener(ExposeItemListener listener) {
        mViewItemData.exposeItemListener = listener;
    }

    @Override
    public void setComputeViewInputListener(ComputeViewInputListener listener) {
        mViewItemData.computeViewInputListener = listener;
    }

    @Override
    public PicassoModuleViewItemData getViewItemData() {
        return mViewItemData;
    }

    public void diffViewItemComputeSuccess(PMWrapperPicassoView picassoView) {
        if (picassoView != null) {
            //设置点击回调
            picassoView.getPicassoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject viewInfo = mViewItemData.viewInfo;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                        object.put("context", mViewItemData.jsContextInject != null ? mViewItemData.jsContextInject : new JSONObject());
                    } catch (JSONException e) {
                    }
                    mViewItemData.clickItemListener.onItemClick(PicassoModulePageBgMaskViewItem.this, mViewItemData, object);
                }
            });
            // Margins are applied before painting, and painting reads the same item data the
            // setters and setViewInfo filled.
            picassoView.setMarginByViewInfo(mViewItemData.viewInfo);
            PMViewUtils.paintPicassoInput(mPicassoModulesFragment, picassoView, mViewItemData);

            //曝光
            if (TextUtils.isEmpty(bgMaskViewIdentifier) || TextUtils.isEmpty(exposedBgMaskViewIdentifier) || !bgMaskViewIdentifier.equals(exposedBgMaskViewIdentifier)) {
                JSONObject viewInfo = mViewItemData.viewInfo;
                JSONObject object = new JSONObject();
                try {
                    object.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                    object.put("context", mViewItemData.jsContextInject != null ? mViewItemData.jsContextInject : new JSONObject());
                } catch (JSONException e) {
                }
                mViewItemData.exposeItemListener.onItemExpose(this, mViewItemData, object);
                // Besides the listener, the optional viewMgeInfo object is forwarded to
                // PMViewUtils.exposeView, and only then is the identifier recorded.
                PMViewUtils.exposeView(mViewItemData.viewInfo.optJSONObject("viewMgeInfo"), mPicassoModulesFragment.getContext());
                exposedBgMaskViewIdentifier = bgMaskViewIdentifier;
            }
        }
    }

    @Override
    public Object clone() {
        PicassoModulePageBgMaskViewItem o = null;
        try {
            o = (PicassoModulePageBgMaskViewItem) super.clone();
            if (o.mViewItemData != null) {
                o.mViewItemData = (PicassoModuleViewItemData) mViewItemData.clone();
            }

            if (o.bgMaskViewIdentifier != null) {
                o.bgMaskViewIdentifier = bgMaskViewIdentifier;
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            o = null;
        }
        return o;
    }

}
