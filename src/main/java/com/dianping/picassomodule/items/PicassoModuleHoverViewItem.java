/*
 * Drives a single floating Picasso view shown on a PicassoAgent. setViewInfo parses the "viewInfo"
 * object of the incoming JSON into a PicassoModuleViewItemData and sizes it from the page
 * container. updateItemAndGetDiffViewItems later decides whether new JSON needs a recompute. After
 * Picasso computes the input, diffViewItemComputeSuccess wires the click handler, picks the
 * entrance and exit animations, shows and paints the wrapper view, and reports exposure when the
 * identifier changes; dismiss hides the view again. picassoAgent must be assigned before
 * setViewInfo or either display method, and its hasHoverView flag links showing and dismissing to
 * decide whether the entrance animation plays.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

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
import com.dianping.picassomodule.widget.PMWrapperPicassoView;
import com.dianping.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗的viewItem，

 */
public class PicassoModuleHoverViewItem implements PicassoModuleViewItemInterface,Cloneable {


    public PicassoModuleHoverViewItem() {
        mViewItemData = new PicassoModuleViewItemData();
    }

    /**
     * Receives the render inputs, the listeners and the fields parsed from viewInfo; every set
     * method writes into it.
     */
    private PicassoModuleViewItemData mViewItemData;


    /**
     * Supplies the context and the page container size to setViewInfo and carries the hasHoverView
     * flag; it is dereferenced without a check.
     */
    public PicassoAgent picassoAgent;



    /**
     *  业务前端传入的mHoverViewInfo, 这个json中包含了， viewInfo信息。 根据viewInfo是否发生了变化，来决定是否进行Picasso的计算
     */
    public JSONObject mHoverViewInfo;


    /**
     * Returns a list holding this item when Picasso must compute it, otherwise an empty list.
     * Nothing is queued unless a viewInfo is already stored and the new JSON has a "viewInfo"
     * object, so the first setup has to go through setViewInfo. The change test compares only the
     * "data" values as strings: a stored {"a":1} against an incoming {"a":2} triggers setViewInfo
     * and a recompute, while changes to other keys are ignored.
     */
    public List<PicassoModuleViewItemInterface> updateItemAndGetDiffViewItems(JSONObject jsonObject) {
        List<PicassoModuleViewItemInterface> viewItemListToProcess = new ArrayList<>();
        if (mViewItemData.viewInfo != null && jsonObject.optJSONObject("viewInfo") != null) {
            // When no input has been computed yet, the item is queued with the stored viewInfo,
            // and the incoming JSON is not applied in this branch.
            if (mViewItemData.input == null && mViewItemData.vcInput == null) {
                viewItemListToProcess.add(this);
                return viewItemListToProcess;
            }
            if (!mViewItemData.viewInfo.optString("data").equals(jsonObject.optJSONObject("viewInfo").optString("data"))) {
                setViewInfo(jsonObject);
                viewItemListToProcess.add(this);
                return viewItemListToProcess;
            }
        }
        return viewItemListToProcess;
    }


    /**
     * HoverView 的唯一标识
     */
    public String hoverViewIdentifier;



    /**
     * mHoverViewInfo is replaced even when the new JSON lacks "viewInfo". In that case
     * viewItemData.viewInfo becomes null, and jsName, data, context, width and height keep their
     * previous values.
     */
    public void setViewInfo(JSONObject jsonObject) {
        mHoverViewInfo = jsonObject;
        mViewItemData.viewInfo = mHoverViewInfo.optJSONObject("viewInfo");
        if (null!= mViewItemData.viewInfo) {
            mViewItemData.jsName = mViewItemData.viewInfo.optString("jsName");
            mViewItemData.jsonData = mViewItemData.viewInfo.optString("data");
            mViewItemData.jsContextInject = mViewItemData.viewInfo.optJSONObject("context");
            // Width and height come from the page container size passed through ScreenUtils.dip2px
            // and trimmed by the margins in viewInfo via PMUtils. The height is further reduced by
            // the title bar height.
            mViewItemData.width = PMUtils.calInputWidthByMargin(ScreenUtils.dip2px(picassoAgent.getContext(),PMViewUtils.getPageContainerWidth(picassoAgent)),mViewItemData.viewInfo);
            mViewItemData.height = PMUtils.calInputHeightByMargin(ScreenUtils.dip2px(picassoAgent.getContext(),PMViewUtils.getPageContainerHeight(picassoAgent)),mViewItemData.viewInfo) - PMUtils.getTitleBarHeight();
        }

    }

    @Override
    public void setPicassoInput(PicassoInput input) {
        mViewItemData.input = input;
    }

    @Override
    public void setPicassoVCInput(PicassoVCInput input) {
        mViewItemData.vcInput = input;
    }

    @Override
    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.mViewItemData.clickItemListener = clickItemListener;
    }

    @Override
    public void setExposeItemListener(ExposeItemListener exposeItemListener) {
        this.mViewItemData.exposeItemListener = exposeItemListener;
    }

    @Override
    public void setComputeViewInputListener(ComputeViewInputListener computeViewInputListener) {
        this.mViewItemData.computeViewInputListener = computeViewInputListener;
    }

    @Override
    public PicassoModuleViewItemData getViewItemData() {
        return mViewItemData;
    }

    /**
     * Runs once Picasso has computed the input; a null wrapper view makes it do nothing.
     */
    public void diffViewItemComputeSuccess(PMWrapperPicassoView popPicassoView) {
        if (null != popPicassoView) {
            popPicassoView.getPicassoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a {data, context} click payload like the exposure payload.
                    // clickItemListener must be set, because it is called without a null check.
                    JSONObject viewInfo = mViewItemData.viewInfo;
                    JSONObject clickItemData = new JSONObject();
                    try {
                        clickItemData.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                        clickItemData.put("context", mViewItemData.jsContextInject!=null ? mViewItemData.jsContextInject:new JSONObject());
                    } catch (JSONException e) {
                    }
                    mViewItemData.clickItemListener.onItemClick(PicassoModuleHoverViewItem.this,mViewItemData,clickItemData);
                }
            });
            // A missing animation key reads as 0 and selects the first PopAnimationType constant.
            // The stored integer must be a valid ordinal of that enum.
            setPopInAnimationType(PMConstant.PopAnimationType.values()[mViewItemData.viewInfo.optInt("showAnimationType")]);
            // The exit animation is bound to this wrapper view now, so that dismiss can hide the
            // same view when the animation ends.
            setPopOutAnimationType( PMConstant.PopAnimationType.values()[mViewItemData.viewInfo.optInt("dismissAnimationType")],popPicassoView);

            // The entrance animation plays only when the agent had no hover view showing;
            // refreshing a hover view already on screen does not replay it.
            if (null != popInAnimation && !picassoAgent.hasHoverView){
                popPicassoView.startAnimation(popInAnimation);
            }
            // Set here and cleared in dismiss, so the first show after a dismiss animates in
            // again.
            picassoAgent.hasHoverView = true;
            popPicassoView.setVisibility(View.VISIBLE);
            popPicassoView.setMarginByViewInfo(mViewItemData.viewInfo);
            //paint Picasso
            PMViewUtils.paintPicassoInput(picassoAgent,popPicassoView,mViewItemData);


            // Exposure is reported when either identifier is empty or the two differ. For example,
            // showing "a" and then "a" again reports once, switching to "b" reports again, and an
            // empty hoverViewIdentifier reports on every call.
            if (TextUtils.isEmpty(hoverViewIdentifier) || TextUtils.isEmpty(exposedHoverViewIdentifier) || !hoverViewIdentifier.equals(exposedHoverViewIdentifier)) {
                //上报埋点
                JSONObject viewInfo = mViewItemData.viewInfo;
                JSONObject exposeInfo = new JSONObject();
                try {
                    exposeInfo.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                    exposeInfo.put("context", mViewItemData.jsContextInject!=null ? mViewItemData.jsContextInject:new JSONObject());
                } catch (JSONException e) {
                }

                // exposeItemListener must be set. The "viewMgeInfo" object is reported separately
                // through PMViewUtils.exposeView.
                mViewItemData.exposeItemListener.onItemExpose(this, mViewItemData, exposeInfo);
                PMViewUtils.exposeView(mViewItemData.viewInfo.optJSONObject("viewMgeInfo"),picassoAgent.getContext());
                exposedHoverViewIdentifier = hoverViewIdentifier;
            }



        }
    }

    /**
     * Clears hasHoverView first, so the next diffViewItemComputeSuccess plays the entrance
     * animation. With an exit animation, hiding waits for its end listener. popOutAnimation is
     * null if no computation has succeeded yet or the type produced no animation, and then the
     * view is hidden at once.
     */
    public void dismiss(PMWrapperPicassoView popPicassoView) {
        picassoAgent.hasHoverView = false;
        if (popOutAnimation != null) {
            popPicassoView.startAnimation(popOutAnimation);
        }else{
            popPicassoView.setVisibility(View.GONE);
        }
    }

    /**
     * 这个Item是否是JSName对应的Item
     */
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String jsName) {
        List<PicassoModuleViewItemInterface> viewItems = new ArrayList<>();
        // setViewInfo fills jsName with optString, so it holds "" rather than null for a missing
        // key. A null argument returns an empty list.
        if (mViewItemData.jsName.equals(jsName)) {
            viewItems.add(this);
        }
        return viewItems;
    }

    /**
     * 最后上报埋点的hoverViewIdentifier
     */
    private String exposedHoverViewIdentifier;

    /**
     * Both are rebuilt on every diffViewItemComputeSuccess, and either stays null when
     * PMViewUtils.crateTransitionAnimation returns none for the type.
     */
    private Animation popInAnimation;
    private Animation popOutAnimation;

    public void setPopInAnimationType(PMConstant.PopAnimationType popAnimationType) {
        popInAnimation = PMViewUtils.crateTransitionAnimation(true, popAnimationType);
        if (null != popInAnimation) {
            // The entrance and exit animations both run for 300 ms.
            popInAnimation.setDuration(300);
        }
    }

    public void setPopOutAnimationType(PMConstant.PopAnimationType popAnimationType, final PMWrapperPicassoView wrapperPicassoView) {
        popOutAnimation = PMViewUtils.crateTransitionAnimation(false, popAnimationType);
        if (null != popOutAnimation) {
            popOutAnimation.setDuration(300);
            //消失的动效需要注册监听，在结束时隐藏视图
            popOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The identity check lets an older exit animation, replaced by a later
                    // setPopOutAnimationType call, end without hiding the view.
                    if (popOutAnimation == animation && wrapperPicassoView != null) {

                        wrapperPicassoView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }

    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // A null hoverViewIdentifier never matches.
        if (identifier.equals(hoverViewIdentifier)) {
            return this;
        } else {
            return null;
        }
    }



    @Override
    public Object clone() {
        PicassoModuleHoverViewItem o = null;
        try {
            o = (PicassoModuleHoverViewItem) super.clone();
            if (null != o.mViewItemData) {
                o.mViewItemData = (PicassoModuleViewItemData) this.mViewItemData.clone();
            }
            if (null != o.hoverViewIdentifier) {
                o.hoverViewIdentifier = hoverViewIdentifier;

            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
