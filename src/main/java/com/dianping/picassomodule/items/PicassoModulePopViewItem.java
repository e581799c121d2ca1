/*
 * Holds one pop-up Picasso view and shows it in a dialog stored on the agent
 * (picassoAgent.pmDialog), which any item using that agent can reach. setViewInfo reads the view
 * description and sizes it to the screen, and updateSectionItemAndGetDiffViewItems decides whether
 * the view must be computed again. After a compute, diffViewItemComputeSuccess shows the dialog
 * and reports exposure at most once per pop-up identifier. picassoAgent must be set before
 * setViewInfo, show or diffViewItemComputeSuccess, since each calls its context.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;

import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ClickItemListener;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.ExposeItemListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.widget.PMDialog;
import com.dianping.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicassoModulePopViewItem implements PicassoModuleViewItemInterface, Cloneable {
    private PicassoModuleViewItemData mViewItemData;
    public PicassoAgent picassoAgent;
    public String popViewIdentifier;
    private String exposedPopViewIdentifier;
    public JSONObject mPopViewInfo;

    public PicassoModulePopViewItem() {
        mViewItemData = new PicassoModuleViewItemData();
    }

    /**
     * Returns a list holding this item when its input must be computed, otherwise an empty list.
     * The list is empty when either side has no viewInfo. With no input of either kind yet, the
     * item is returned without taking the new viewInfo; only the changed-data branch stores it
     * through setViewInfo.
     */
    public List<PicassoModuleViewItemInterface> updateSectionItemAndGetDiffViewItems(JSONObject viewInfo) {
        List<PicassoModuleViewItemInterface> returnItem = new ArrayList<>();
        if (mViewItemData.viewInfo == null || viewInfo.optJSONObject("viewInfo") == null) {
            return returnItem;
        }
        if (mViewItemData.input == null && mViewItemData.vcInput == null) {
            returnItem.add(this);
        } else {
            String data1 = mViewItemData.viewInfo.optString("data");
            String data2 = viewInfo.optJSONObject("viewInfo").optString("data");
            // Compares the "data" values as strings; optString yields "" for a missing key, so
            // data missing on both sides counts as unchanged.
            if (!data1.equals(data2)) {
                setViewInfo(viewInfo);
                returnItem.add(this);
            }
        }
        return returnItem;

    }

    /**
     * Width and height are in dip, from the screen width and the window display height, adjusted
     * by the margins in viewInfo. If "viewInfo" is absent, the earlier jsName, data and size
     * fields stay as they were.
     */
    public void setViewInfo(JSONObject popViewInfo) {
        this.mPopViewInfo = popViewInfo;
        mViewItemData.viewInfo = mPopViewInfo.optJSONObject("viewInfo");
        if (mViewItemData.viewInfo != null) {
            mViewItemData.jsName = mViewItemData.viewInfo.optString("jsName");
            mViewItemData.jsonData = mViewItemData.viewInfo.optString("data");
            mViewItemData.jsContextInject = mViewItemData.viewInfo.optJSONObject("context");
            mViewItemData.width = PMUtils.calInputWidthByMargin(ScreenUtils.px2dip(picassoAgent.getContext(),
                    ScreenUtils.getScreenWidth(picassoAgent.getContext())), mViewItemData.viewInfo);

            mViewItemData.height = PMUtils.calInputHeightByMargin(ScreenUtils.px2dip(picassoAgent.getContext(),
                    PMViewUtils.getWindowDisplayHeight(picassoAgent.getContext())), mViewItemData.viewInfo);
        }
    }

    @Override
    public void setPicassoInput(PicassoInput input) {
        mViewItemData.input = input;
    }

    @Override
    public void setPicassoVCInput(PicassoVCInput vcInput) {
        mViewItemData.vcInput = vcInput;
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
        this.mViewItemData.computeViewInputListener = listener;
    }

    @Override
    public PicassoModuleViewItemData getViewItemData() {
        return mViewItemData;
    }

    /**
     * The dialog is shown on every call, but exposure is skipped when popViewIdentifier matches
     * the last one reported. An empty identifier never matches, so it reports every time.
     * exposeItemListener must already be set.
     */
    public void diffViewItemComputeSuccess() {
        show();
        if (!TextUtils.isEmpty(popViewIdentifier) && !TextUtils.isEmpty(exposedPopViewIdentifier) && popViewIdentifier.equals(exposedPopViewIdentifier)) {
            return;
        } else {
            JSONObject viewInfo = mViewItemData.viewInfo;
            JSONObject param = new JSONObject();
            try {
                // A missing "data" or "context" is sent as an empty object, so the listener always
                // gets both keys.
                param.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                param.put("context", mViewItemData.jsContextInject != null ? mViewItemData.jsContextInject : new JSONObject());
            } catch (JSONException e) {
            }
            mViewItemData.exposeItemListener.onItemExpose(this, mViewItemData, param);
            PMViewUtils.exposeView(mViewItemData.viewInfo.optJSONObject("viewMgeInfo"), picassoAgent.getContext());
            // Remembered so a recompute of the same pop-up does not report exposure again.
            exposedPopViewIdentifier = popViewIdentifier;
        }
    }

    /**
     * The dialog is created lazily and stored on the agent. Its tap-mask and click listeners are
     * bound only when it is created, so they keep referring to the item that created it until
     * dismiss clears the dialog.
     */
    public void show() {
        if (picassoAgent.pmDialog == null) {
            picassoAgent.pmDialog = new PMDialog(picassoAgent.getContext());
            picassoAgent.pmDialog.setTapMaskListener(new PMDialog.TapMaskListener() {
                @Override
                public void onClick() {
                    String callBackString = null;
                    if (mPopViewInfo != null) {
                        callBackString = mPopViewInfo.optString("tapMaskCallback");
                    }
                    // The callback runs only when the pop-up info names a non-empty
                    // "tapMaskCallback" and the agent has a host.
                    if (!TextUtils.isEmpty(callBackString) && picassoAgent.getHost() != null) {
                        PicassoModuleViewItemData vid = getViewItemData();
                        JSONObject viewInfo = vid.viewInfo;
                        JSONObject param = new JSONObject();
                        try {
                            param.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                            param.put("context", vid.jsContextInject != null ? vid.jsContextInject : new JSONObject());
                        } catch (JSONException e) {
                        }
                        picassoAgent.getHost().callControllerMethod(callBackString, param);
                    }
                }
            });
            picassoAgent.pmDialog.setPicassoViewClickListener(mViewItemData, this);
        }
        // The animation types are indexes into PopAnimationType. optInt gives 0 for a missing key,
        // so the first constant is used.
        picassoAgent.pmDialog.setPopInAnimationType(PMConstant.PopAnimationType.values()[mPopViewInfo.optInt("showAnimationType")]);
        picassoAgent.pmDialog.setPopOutAnimationType(PMConstant.PopAnimationType.values()[mPopViewInfo.optInt("dismissAnimationType")]);
        // show() is called only when the dialog is hidden, but margins and the painted input are
        // applied on every call.
        if (!picassoAgent.pmDialog.isShowing()) {
            picassoAgent.pmDialog.show();
        }
        picassoAgent.pmDialog.setMarginByViewInfo(mViewItemData.viewInfo);
        picassoAgent.pmDialog.paintPicassoViewInput(picassoAgent, mViewItemData);
    }

    public void dismiss() {
        if (picassoAgent.pmDialog != null) {
            // Clearing the field makes the next show() build a new dialog with listeners bound to
            // the item showing it.
            picassoAgent.pmDialog.dismiss();
            picassoAgent.pmDialog = null;
        }
    }

    /**
     * The list has at most one element. jsName must be non-null, so setViewInfo must have run with
     * a viewInfo.
     */
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String name) {
        List<PicassoModuleViewItemInterface> viewItemList = new ArrayList<>();
        if (mViewItemData.jsName.equals(name)) {
            viewItemList.add(this);
        }
        return viewItemList;
    }

    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // identifier must be non-null; a null popViewIdentifier never matches.
        if (!identifier.equals(popViewIdentifier)) {
            return null;
        } else {
            return this;
        }
    }

    /**
     * Shallow copy, except that mViewItemData is cloned so the copy's view data can change
     * separately. The agent and mPopViewInfo are shared with the original. Returns null if cloning
     * throws.
     */
    @Override
    public Object clone() {
        PicassoModulePopViewItem picassoModulePopViewItem = null;
        try {
            picassoModulePopViewItem = (PicassoModulePopViewItem) super.clone();
            if (picassoModulePopViewItem.mViewItemData != null) {
                picassoModulePopViewItem.mViewItemData = (PicassoModuleViewItemData) this.mViewItemData.clone();
            }
            if (picassoModulePopViewItem.popViewIdentifier != null) {
                picassoModulePopViewItem.popViewIdentifier = this.popViewIdentifier;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            picassoModulePopViewItem = null;
        }
        return picassoModulePopViewItem;
    }
}
