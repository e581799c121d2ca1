/*
 * Turns one JSON cell description into the Picasso data for an ordinary list cell, including swipe
 * actions and room for a disclosure arrow. updateCellItemData derives the width, reserving space
 * when "showArrow" is set, copies jsName, data and context, and rebuilds actionInfoList from the
 * leading and trailing action configurations. getRightCellMargin switches to an automatic right
 * margin in the arrow case. diffViewItemsForCellInfo decides when Picasso must compute the cell.
 * The computed inputs and listeners land on the same view-item data that onExpose and the lookups
 * read. Each cell also keeps a reference to the section item it belongs to.
 */
package com.dianping.picassomodule.items;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.objects.ActionInfo;
import com.dianping.picassomodule.objects.PicassoModuleCellItemData;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ClickItemListener;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.ExposeItemListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通cell的数据结构
 */

public class PicassoModuleNormalCellItem extends PicassoModuleBaseCellItem implements PicassoModuleViewItemInterface,Cloneable{

    /**
     * Holds the Picasso inputs, the listeners and the parsed cell fields; clone gives each copy
     * its own instance.
     */
    private PicassoModuleViewItemData mViewItemData;


    /**
     * Space reserved for the arrow when "showArrow" is true, in the same dp units as the computed
     * width.
     */
    private static final int ROW_ARROW_WIDTH = 7;
    /**
     * Gap before the arrow, used when the margin info gives no "rightMargin" or a zero one.
     */
    private static final int DEFAULT_ARROW_LEFT_MARGIN = 7;


    /**
     * 侧滑操作配置Model
     */
    public List<ActionInfo>actionInfoList;


    /**
     * The section this cell belongs to; it is set by the constructor and by setCurrentSection.
     */
    public PicassoModuleSectionItem currentSection;

    public PicassoModuleNormalCellItem(HoloAgent agent,PicassoModuleSectionItem sectionItem) {
        super(agent);
        currentSection = sectionItem;
        mViewItemData = new PicassoModuleViewItemData();
        actionInfoList = new ArrayList<>();
    }

    @Override
    public void updateCellItemData() {
        mViewItemData.viewInfo = mCellInfo;
        int cellMargin = getCellMargin();
        //设置cell宽度时，如果是showArrow的视图，需要加上Arrow的marginLeft和width
        int finalRightMargin = mCellInfo.optBoolean("showArrow") ? cellMargin + getArrowLeftMargin() + ROW_ARROW_WIDTH : cellMargin;
        int maxViewWidth = PMViewUtils.getRecyclerWidth(mHoloAgent) ;
        mViewItemData.width = AgentUtils.px2dip(mHoloAgent.getContext(),maxViewWidth) - finalRightMargin;
        mViewItemData.jsName = mCellInfo.optString("jsName");
        mViewItemData.jsonData = mCellInfo.optString("data");
        mViewItemData.jsContextInject = mCellInfo.optJSONObject("context");
        //侧滑操作配置信息
        actionInfoList = new ArrayList<>();
        getActionsConfigurationInfo(mCellInfo.optJSONObject("leadingActionsConfiguration"));
        getActionsConfigurationInfo(mCellInfo.optJSONObject("trailingActionsConfiguration"));
    }

    /**
     * A missing configuration or "actions" array adds nothing. Each array entry must be a JSON
     * object, because optJSONObject(i) is used directly. The title defaults to "" and the
     * background to "#CCCCCC". A missing "style" reads as 0, the first ContextActionStyle
     * constant, and any value must be a valid ordinal.
     */
    private void getActionsConfigurationInfo(JSONObject leadingActionsConfigurationObject){
        if (leadingActionsConfigurationObject!=null && leadingActionsConfigurationObject.optJSONArray("actions")!=null) {
            JSONArray actionsArray = leadingActionsConfigurationObject.optJSONArray("actions");
            for (int i = 0; i < actionsArray.length(); i++) {
                JSONObject actionsObject = actionsArray.optJSONObject(i);
                ActionInfo actionInfo = new ActionInfo();
                actionInfo.title = actionsObject.optString("title","");
                actionInfo.backgroundColor = actionsObject.optString("backgroundColor","#CCCCCC");
                actionInfo.imageBase64 = actionsObject.optString("imageBase64");
                actionInfo.actionCallBack = actionsObject.optString("actionCallBack");
                actionInfo.style = PMConstant.ContextActionStyle.values()[actionsObject.optInt("style")];
                actionInfoList.add(actionInfo);
            }
        }
    }

    @Override
    public int getRightCellMargin() {

        //如果showArrow=true，自动cell设置右边距
        return mCellInfo.optBoolean("showArrow") ? PMViewUtils.getAutoRightMargin(mHoloAgent) : super.getRightCellMargin();
    }

    /**
     * Reuses the margin info's "rightMargin" as the gap before the arrow. Missing margin info, a
     * missing key or 0 fall back to 7, while 12 gives 12.
     */
    private int getArrowLeftMargin(){
            int rightMargin=0;
            if(mMarginInfo !=null){
                if(mMarginInfo.has("rightMargin")){
                    rightMargin = mMarginInfo.optInt("rightMargin");
                }
            }
            if(rightMargin==0){
                return DEFAULT_ARROW_LEFT_MARGIN;
            }else{
                return rightMargin;
            }

    }

    @Override
    public PicassoModuleCellItemData getCellItemData() {
        return mCellItemData;
    }

    @Override
    public PicassoModuleViewItemData getViewItemData() {
        return mViewItemData;
    }

    @Override
    public List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject jsonObject){
        List<PicassoModuleViewItemInterface> viewItemListToProcess = new ArrayList<>();
        if (mViewItemData.input == null && mViewItemData.vcInput== null) {
            //视图首次展示,需要进行picasso的计算
            viewItemListToProcess.add(this);
            return viewItemListToProcess;
        }
        // setCellInfo adopts the new JSON only in this branch, before the item is queued.
        if (PMViewUtils.isNewCell(mCellInfo, jsonObject)) {
            //视图数据发生改变,需要重新进行picasso的计算
            setCellInfo(jsonObject);
            viewItemListToProcess.add(this);
            return viewItemListToProcess;
        }
        return viewItemListToProcess;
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
    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String jsName) {
        List<PicassoModuleViewItemInterface> viewItems = new ArrayList<>();
        // jsName holds "" for a missing key after an update; a null argument gives an empty list.
        if(mViewItemData.jsName.equals(jsName)){
            viewItems.add(this);
        }

        return viewItems;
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

    public void setCurrentSection(PicassoModuleSectionItem sectionItem){
        this.currentSection = sectionItem;
    }

    @Override
    public void onExpose(int section,int row){
        JSONObject viewInfo = mViewItemData.viewInfo;
        JSONObject exposeInfo = new JSONObject();
        try{
            exposeInfo.put("row",row);
            exposeInfo.put("section",section);
            exposeInfo.put("data",viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
            exposeInfo.put("context",mViewItemData.jsContextInject!=null ? mViewItemData.jsContextInject : new JSONObject());
        }catch(JSONException e){
            ;
        }
        mViewItemData.exposeItemListener.onItemExpose(this,mViewItemData,exposeInfo);
    }

    @Override
    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // A cell with no "identifier" key gives "" and is matched only by an empty argument.
        String currentIdentifier = mCellInfo.optString("identifier");
        if(identifier.equals(currentIdentifier)){
            return this;
        }else{
            return null;
        }
    }

    @Override
    public Object clone(){
        PicassoModuleNormalCellItem o = null;
        try{
            o=(PicassoModuleNormalCellItem)super.clone();
            if(null!=o.mViewItemData){
                o.mViewItemData = (PicassoModuleViewItemData)this.mViewItemData.clone();
            }
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }


}
