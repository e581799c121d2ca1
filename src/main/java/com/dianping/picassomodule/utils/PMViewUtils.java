/*
 * Static helpers that decide whether JSON view descriptions changed, build and filter module view
 * items, wire Picasso views to their host controller, and measure the space a module may use. The
 * diff checks compare the "identifier" and "data" strings of view infos, and a true result tells
 * the caller to treat the view as new. Click, expose, notification and load messages are routed to
 * the controller found by PMUtils.getHostByAgent(object), which is looked up again each time an
 * event fires. The width helpers chain: screen width minus page container padding gives the
 * container width, and minus cell padding gives the recycler width.
 */
package com.dianping.picassomodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picasso.PicassoNotificationCenter;
import com.dianping.picassocontroller.vc.PicassoHostController;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.picassomodule.items.PicassoModuleViewItem;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.ClickItemListener;
import com.dianping.picassomodule.protocols.ExposeItemListener;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.widget.PMWrapperPicassoView;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PMViewUtils {

    /**
     * True when the old list is null or empty, when the two lists differ in length, or when any
     * pair at the same index differs in "data", or in "identifier" if the old identifier is
     * non-empty. Example: old [{identifier:"a",data:"x"}] and new [{identifier:"a",data:"y"}]
     * gives true. With an empty old identifier only "data" is compared.
     */
    public static boolean isNewViewInfos(JSONArray oldViewInfos,JSONArray newViewInfos){
        if (oldViewInfos == null || oldViewInfos.length() == 0) {
            return true;
        }
        if(oldViewInfos.length() != newViewInfos.length()){
            return true;
        }
        try {
            for(int i=0;i<newViewInfos.length();i++){
                JSONObject oldInfo = (JSONObject)oldViewInfos.get(i);
                JSONObject newInfo = (JSONObject)newViewInfos.get(i);
                if(!oldInfo.optString("data").equals(newInfo.optString("data"))){
                    return true;
                }

                if(!TextUtils.isEmpty(oldInfo.optString("identifier")) && !oldInfo.optString("identifier").equals(newInfo.optString("identifier"))){
                    return true;
                }
            }
        }catch (Exception ex){
            // An element that is not a JSONObject makes the cast throw, and that case is reported
            // as unchanged rather than new.
            return false;
        }

        return false;
    }


    /**
     * Only an existing old item can give true, so a null old item returns false even when a new
     * one is present. With both present, an empty identifier on either side, differing identifiers
     * or differing "data" all count as new. Example: both identifiers "m", data "1" and "2" gives
     * true.
     */
    public static boolean isNewBgMaskView(PicassoModuleViewItem oldBgMaskItem, PicassoModuleViewItem newBgMaskItem) {

        if (oldBgMaskItem != null) {
            if (newBgMaskItem == null) {
                return true;
            } else {
                if (TextUtils.isEmpty(oldBgMaskItem.getViewItemInfo().optString("identifier")) ||
                        TextUtils.isEmpty(newBgMaskItem.getViewItemInfo().optString("identifier")) ||
                        !oldBgMaskItem.getViewItemInfo().optString("identifier").equals(newBgMaskItem.getViewItemInfo().optString("identifier")) ||
                        !oldBgMaskItem.getViewItemInfo().optString("data").equals(newBgMaskItem.getViewItemInfo().optString("data"))
                        ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a freshly built item when the old one cannot be reused. It returns null both when
     * the new info is null and when the old item is kept (same non-empty identifier, and new data
     * empty or equal), so the caller must keep its own old item in the second case.
     */
    public static PicassoModuleViewItem computeDiffAttachedView(HoloAgent parentAgent, JSONObject newAttachedViewInfo, PicassoModuleViewItem oldAttachedViewItem){
        if(newAttachedViewInfo != null){
            String newIdentifierString = newAttachedViewInfo.optString("identifier");
            String newDataString = newAttachedViewInfo.optString("data");

            if(oldAttachedViewItem != null){
                String oldIdentifierString = oldAttachedViewItem.getViewItemData().viewInfo.optString("identifier");
                // An empty new identifier always forces a rebuild, even if the old one is also
                // empty.
                if(TextUtils.isEmpty(newIdentifierString) || !newIdentifierString.equals(oldIdentifierString)){
                    oldAttachedViewItem = null;
                }else if(!TextUtils.isEmpty(newDataString) && !newDataString.equals(oldAttachedViewItem.getViewItemData().viewInfo.optString("data"))){
                    oldAttachedViewItem = null;
                }
            }

            if(oldAttachedViewItem == null){
                PicassoModuleViewItem attachedItem = new PicassoModuleViewItem(newAttachedViewInfo);
                attachedItem.getViewItemData().viewInfo = newAttachedViewInfo;
                // The recycler width is in pixels and is converted to dip before it is handed to
                // the view item.
                attachedItem.getViewItemData().width = AgentUtils.px2dip(parentAgent.getContext(),PMViewUtils.getRecyclerWidth(parentAgent));
                // Items built here carry the Second step, so filterViewItemByStep with Second
                // selects them.
                attachedItem.getViewItemData().computeStep = PMConstant.VCViewComputeStep.Second;
                attachedItem.getViewItemData().jsName = newAttachedViewInfo.optString("jsName");
                attachedItem.getViewItemData().jsonData = newAttachedViewInfo.optString("data");
                attachedItem.getViewItemData().jsContextInject = newAttachedViewInfo.optJSONObject("context");
                return attachedItem;
            }

        }
        return null;
    }

    /**
     * Does nothing for null info. Otherwise it writes a model-view event on the channel named by
     * "category", using the page key of the context, "bid", the labels from PMUtils.getMgeInfoLab
     * and "cid".
     */
    public static void exposeView(JSONObject didSelectMgeInfo, Context context){
        if (didSelectMgeInfo != null) {
            Map<String, Object> mgeLabs = PMUtils.getMgeInfoLab(didSelectMgeInfo);
            String viewPageName = Clock.getPageKey(context);
            Statistics.getChannel(didSelectMgeInfo.optString("category"))
                    .writeModelView(viewPageName, didSelectMgeInfo.optString("bid"), mgeLabs,
                            didSelectMgeInfo.optString("cid"));

        }
    }

    /**
     * Returns a new list, empty for null or empty input. An item with neither "data" nor "jsName"
     * counts as PicassoVCView whatever its "viewType" field says. Other items match when their
     * "viewType" int equals the enum ordinal; a missing field reads as 0, so it matches the first
     * constant.
     */
    public static List<PicassoModuleViewItemInterface> filterViewItemByViewType(List<PicassoModuleViewItemInterface> viewItems,PMConstant.PicassoModuleViewType viewType){
        List<PicassoModuleViewItemInterface> resultItems = new ArrayList<PicassoModuleViewItemInterface>();
        if (viewItems != null && viewItems.size() != 0) {
            for(PicassoModuleViewItemInterface iterView : viewItems) {
                if(TextUtils.isEmpty(iterView.getViewItemData().viewInfo.optString("data")) && TextUtils.isEmpty(iterView.getViewItemData().viewInfo.optString("jsName"))){
                    if(PMConstant.PicassoModuleViewType.PicassoVCView == viewType)
                        resultItems.add(iterView);
                }else {
                    if (viewType.ordinal() == iterView.getViewItemData().viewInfo.optInt("viewType"))
                        resultItems.add(iterView);
                }
            }
        }
        return resultItems;
    }

    /**
     * Keeps items whose computeStep is the given constant, in input order, in a new list.
     */
    public static List<PicassoModuleViewItemInterface> filterViewItemByStep(List<PicassoModuleViewItemInterface> viewItems,PMConstant.VCViewComputeStep computeStep){
        List<PicassoModuleViewItemInterface> resultItems = new ArrayList<PicassoModuleViewItemInterface>();
        if (viewItems != null && viewItems.size() != 0) {
            for(PicassoModuleViewItemInterface iterView : viewItems) {
                if(computeStep == iterView.getViewItemData().computeStep)
                    resultItems.add(iterView);
            }
        }
        return resultItems;
    }

    /**
     * Installs an observer when the view info has an "events" object, then paints from the ready
     * input or from the controller input. The "events" object maps an event name or tag to the
     * controller method to call.
     */
    public static void paintPicassoInput(final Object object,final PMWrapperPicassoView wrapperPicassoView, final PicassoModuleViewItemData data){
        if(data == null)
            return;
        final JSONObject objEvents = data.viewInfo.optJSONObject("events");
        if(objEvents != null){
            // Native notifications look up their eventName in "events" and pass the params string
            // through PMUtils.strToEventParams as the method argument.
            wrapperPicassoView.getPicassoView().setObserver(new PicassoNotificationCenter.NotificationListener() {
                @Override
                public void notificationName(int viewId, String functionId, String eventName, String params) {
                    PicassoViewController host = PMUtils.getHostByAgent(object);
                    if(host != null) {
                        host.callControllerMethod(objEvents.optString(eventName), PMUtils.strToEventParams(params));
                    }
                }
            });
        }
        // A prepared input takes precedence; the controller input is painted and gets a load
        // listener only when there is no prepared input.
        if(data.input != null){
            wrapperPicassoView.setPicassoInput(data.input);
        }else if(data.vcInput != null){
            wrapperPicassoView.paintPicassoInput(data.vcInput);
            data.vcInput.setLoadListener(new PicassoHostController.MessageListener() {
                @Override
                public void onReceiveMsg(JSONObject msg) {
                    PicassoViewController host = PMUtils.getHostByAgent(object);
                    if (host != null) {
                        int type = msg.optInt("type");
                        if(type == PMConstant.SendMsgType.SendEvent.ordinal()){
                            // Example: message {type: SendEvent ordinal, tag: "close", data:
                            // {...}} with events {"close": "onClose"} calls onClose with that
                            // data. A tag with no mapping is ignored.
                            if (objEvents != null && !TextUtils.isEmpty(msg.optString("tag")) && !TextUtils.isEmpty(objEvents.optString(msg.optString("tag")))) {
                                host.callControllerMethod(objEvents.optString(msg.optString("tag")), msg.optJSONObject("data"));
                            }
                        }else if(type == PMConstant.SendMsgType.CallModuleMethod.ordinal()){
                            // A CallModuleMethod message names the controller method directly,
                            // without going through "events".
                            if (!TextUtils.isEmpty(msg.optString("methodName"))) {
                                host.callControllerMethod(msg.optString("methodName"), msg.optJSONObject("data"));
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * The click listener reports click statistics when "clickMgeInfo" exists, then calls
     * "didSelectCallback" on the host, then opens "jumpUrl" as a VIEW intent. The last two run
     * only while a host is found. The expose listener only calls "exposeCallback".
     */
    public static void setViewItemListener(final PicassoModuleViewItemInterface viewItem, final Object object){
        viewItem.setClickItemListener(new ClickItemListener() {
            @Override
            public void onItemClick(PicassoModuleViewItemInterface viewItem, PicassoModuleViewItemData data, JSONObject extraData) {
                JSONObject didSelectMgeInfo = null;
                String didSelectCallback = null;
                String jumpUrl = null;
                if (data.viewInfo != null) {
                    didSelectCallback = data.viewInfo.optString("didSelectCallback");
                    jumpUrl = data.viewInfo.optString("jumpUrl");
                    didSelectMgeInfo = data.viewInfo.optJSONObject("clickMgeInfo");
                    if (didSelectMgeInfo != null) {
                        Map<String, Object> mgeLabs = PMUtils.getMgeInfoLab(didSelectMgeInfo);
                        // Tab cells are those whose "type" equals the tab ordinal or that carry
                        // "tabConfigs"; their labels gain tab_index and tab_title under "custom".
                        if(PMConstant.PicassoModuleCellType.PicassoModuleCellTypeTab.ordinal() == data.viewInfo.optInt("type") || data.viewInfo.has("tabConfigs")){
                            if(mgeLabs == null)
                                mgeLabs = new HashMap<>();
                            if(mgeLabs != null){
                                try {
                                    // An existing "custom" label must be a JSONObject; any other
                                    // type throws, is caught below, and leaves the labels without
                                    // tab fields.
                                    Object custom = mgeLabs.get("custom");
                                    JSONObject customObj = null;
                                    if (custom == null) {
                                        customObj = new JSONObject();
                                        mgeLabs.put("custom", customObj);
                                    }else{
                                        customObj = (JSONObject) custom;
                                    }
                                    // A missing "index" reads as 0. Example: index 1 with
                                    // buttonTitles ["A","B"] gives tab_index 1 and tab_title "B".
                                    // An index out of range throws after tab_index is already set,
                                    // so only tab_title is missing.
                                    final int index = extraData.optInt("index");
                                    customObj.put("tab_index", index);
                                    if(data.viewInfo.has("tabConfigs")){
                                        customObj.put("tab_title", PMUtils.getTabConfigsTitle(data.viewInfo).get(index));}
                                    else
                                        customObj.put("tab_title", data.viewInfo.optJSONArray("buttonTitles").get(index));
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // The page key comes from the fragment's activity, or from the agent's
                        // host fragment's activity; for any other object the context is null.
                        final Context context = object instanceof PicassoModulesFragment ? ((PicassoModulesFragment)object).getActivity() : (object instanceof HoloAgent ? ((HoloAgent)object).getHostFragment().getActivity() : null);
                        String viewPageName = Clock.getPageKey(context);
                        Statistics.getChannel(didSelectMgeInfo.optString("category"))
                                .writeModelClick(viewPageName, didSelectMgeInfo.optString("bid"), mgeLabs,
                                        didSelectMgeInfo.optString("cid"));
                    }
                }
                if (!TextUtils.isEmpty(didSelectCallback) && PMUtils.getHostByAgent(object) != null) {
                    PMUtils.getHostByAgent(object).callControllerMethod(didSelectCallback, extraData);
                }

                if (!TextUtils.isEmpty(jumpUrl) && PMUtils.getHostByAgent(object) != null) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(jumpUrl));
                    // The new-task flag lets startActivity run from the host's context, which need
                    // not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PMUtils.getHostByAgent(object).getContext().startActivity(intent);
                }

            }
        });

        // Runs each time the item is reported as exposed; an empty or missing "exposeCallback"
        // skips the call.
        viewItem.setExposeItemListener(new ExposeItemListener() {
            @Override
            public void onItemExpose(PicassoModuleViewItemInterface viewItem, PicassoModuleViewItemData data, JSONObject extraData) {
                String exposeCallback = null;
                if(data.viewInfo != null){
                    exposeCallback = data.viewInfo.optString("exposeCallback");
                }
                if (!TextUtils.isEmpty(exposeCallback) && PMUtils.getHostByAgent(object) != null) {
                    PMUtils.getHostByAgent(object).callControllerMethod(exposeCallback, extraData);
                }
            }
        });
    }

    /**
     * True when either identifier is empty, the identifiers differ, or the "data" strings differ.
     * Unlike computeDiffAttachedView, an empty new "data" compared with a non-empty old one counts
     * as new.
     */
    public static boolean isNewCell(JSONObject newViewInfo,JSONObject viewInfo) {
        if (TextUtils.isEmpty(newViewInfo.optString("identifier")) ||
                TextUtils.isEmpty(viewInfo.optString("identifier")) ||
                !newViewInfo.optString("identifier").equals(viewInfo.optString("identifier")) ||
                !newViewInfo.optString("data").equals(viewInfo.optString("data"))
                ) {
            return true;
        }
        return false;
    }

    /**
     * None gives null, and Fade gives an alpha animation from 0 to 1 going forward or from 1 to 0
     * going back. Every other type gives a translation: forward slides in from that side (Left
     * moves from -1 to 0 of its width), backward slides out toward it. A type not listed leaves
     * all deltas at 0, so the view does not move. No duration is set here.
     */
    public static Animation crateTransitionAnimation(boolean forward, PMConstant.PopAnimationType animationType) {
        Animation animation = null;
        if (animationType == PMConstant.PopAnimationType.PopAnimationTypeNone) {
            animation = null;
        } else if (animationType == PMConstant.PopAnimationType.PopAnimationTypeFade) {
            if (forward) {
                animation = new AlphaAnimation(0.0f, 1.0f);
            } else {
                animation = new AlphaAnimation(1.0f, 0.0f);
            }
        } else {
            float fromXDelta = 0.0F;
            float toXDelta = 0.0F;
            float fromYDelta = 0.0F;
            float toYDelta = 0.0F;
            if (animationType == PMConstant.PopAnimationType.PopAnimationTypeLeft) {
                if (forward) {
                    fromXDelta = -1.0F;
                    toXDelta = 0.0F;
                    fromYDelta = 0.0F;
                    toYDelta = 0.0F;
                } else {
                    fromXDelta = 0.0F;
                    toXDelta = -1.0F;
                    fromYDelta = 0.0F;
                    toYDelta = 0.0F;
                }
            } else if (animationType == PMConstant.PopAnimationType.PopAnimationTypeRight) {
                if (forward) {
                    fromXDelta = 1.0F;
                    toXDelta = 0.0F;
                    fromYDelta = 0.0F;
                    toYDelta = 0.0F;
                } else {
                    fromXDelta = 0.0F;
                    toXDelta = 1.0F;
                    fromYDelta = 0.0F;
                    toYDelta = 0.0F;
                }
            } else if (animationType == PMConstant.PopAnimationType.PopAnimationTypeTop) {
                if (forward) {
                    fromXDelta = 0.0F;
                    toXDelta = 0.0F;
                    fromYDelta = -1.0F;
                    toYDelta = 0.0F;
                } else {
                    fromXDelta = 0.0F;
                    toXDelta = 0.0F;
                    fromYDelta = 0.0F;
                    toYDelta = -1.0F;
                }
            } else if (animationType == PMConstant.PopAnimationType.PopAnimationTypeBottom) {
                if (forward) {
                    fromXDelta = 0.0F;
                    toXDelta = 0.0F;
                    fromYDelta = 1.0F;
                    toYDelta = 0.0F;
                } else {
                    fromXDelta = 0.0F;
                    toXDelta = 0.0F;
                    fromYDelta = 0.0F;
                    toYDelta = 1.0F;
                }
            }

            // RELATIVE_TO_SELF makes each delta a fraction of the view's own size, so 1.0 is one
            // full width or height.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        }

        return animation;
    }

    /**
     * Uses the agent's leftCellMargin when it is a PicassoAgent; a value of 0, or another agent
     * type, falls back to the default, so an explicit zero margin cannot be chosen here.
     */
    public static int getAutoLeftMargin(HoloAgent agent){
        int margin = 0;
        if(agent instanceof PicassoAgent){
            margin = ((PicassoAgent)agent).leftCellMargin;
        }
        if(margin == 0)
            margin = getDefaultAutoMargin();
        return margin;
    }

    /**
     * Same fallback rule as getAutoLeftMargin, applied to rightCellMargin.
     */
    public static int getAutoRightMargin(HoloAgent agent){
        int margin = 0;
        if(agent instanceof PicassoAgent){
            margin = ((PicassoAgent)agent).rightCellMargin;
        }
        if(margin == 0)
            margin = getDefaultAutoMargin();
        return margin;
    }

    /**
     * Gives 12 when PMUtils.isMT() is true (checked first), 15 when only PMUtils.isDP() is true,
     * and 0 otherwise.
     */
    public static int getDefaultAutoMargin(){
        int margin = 0;
        if(PMUtils.isMT())
            margin = 12;
        else if(PMUtils.isDP())
            margin = 15;
        return margin;
    }


    /**
     * 得到当前agent能使用的宽度
     *
     * @param agent
     * @return
     */
    public static int getRecyclerWidth(HoloAgent agent) {
        // Example: screen 1080 px, container padding 0 and 0, cell padding 30 and 30 gives 1080 -
        // 0 - 0 - 30 - 30 = 1020.
        Rect cellPadding = agent.getContainerThemePackage().getCellPadding();
        int pageWidth = getPageContainerWidth(agent);
        return pageWidth - cellPadding.left - cellPadding.right;
    }

    /**
     * Same calculation as the agent overload, taking the theme package and context from the page
     * container.
     */
    public static int getRecyclerWidth(CommonPageContainer pageContainerInterface) {
        Rect cellPadding = pageContainerInterface.getThemePackage().getCellPadding();
        int pageWidth = getPageContainerWidth(pageContainerInterface);
        return pageWidth - cellPadding.left - cellPadding.right;
    }

    /**
     * 得到当前的容器view的宽度
     *
     * @param agent
     * @return
     */
    public static int getPageContainerWidth(HoloAgent agent) {
        // Starts from the full screen width in pixels rather than a measured view width, so it
        // holds before layout.
        Context context = agent.getContext();
        Rect pageContainerPadding = agent.getContainerThemePackage().getPageContainerPadding();
        int pageWidth = AgentUtils.getScreenWidthPixels(context);
        return pageWidth - pageContainerPadding.left - pageContainerPadding.right;
    }

    public static int getPageContainerWidth(CommonPageContainer pageContainerInterface) {
        Rect pageContainerPadding = pageContainerInterface.getThemePackage().getPageContainerPadding();
        int pageWidth = AgentUtils.getScreenWidthPixels(pageContainerInterface.getContext());
        return pageWidth - pageContainerPadding.left - pageContainerPadding.right;
    }

    public static int getPageContainerHeight(HoloAgent agent) {
        Context context = agent.getContext();
        Rect pageContainerPadding = agent.getContainerThemePackage().getPageContainerPadding();
        // The height comes from getWindowDisplayHeight, so with an Activity context it is the
        // visible window frame, not the full screen.
        int pageHeight = getWindowDisplayHeight(context);
        return pageHeight - pageContainerPadding.top - pageContainerPadding.bottom;
    }

    public static int getPageContainerHeight(CommonPageContainer pageContainerInterface) {
        Rect pageContainerPadding = pageContainerInterface.getThemePackage().getPageContainerPadding();
        int pageHeight = getWindowDisplayHeight(pageContainerInterface.getContext());
        return pageHeight - pageContainerPadding.top - pageContainerPadding.bottom;
    }

    /**
     * For an Activity it returns the height of the window's visible display frame, which leaves
     * out areas covered by system bars; any other context falls back to the screen height in
     * pixels.
     */
    public static int getWindowDisplayHeight(Context context) {
        if (context instanceof Activity) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            return frame.height();
        }
        return AgentUtils.getScreenHeightPixels(context);
    }

    /**
     * Uses the controller input's view model height, scaled by 0.83 on a pad, or else the prepared
     * input's view model height. It gives 0 when neither exists or a lookup throws. Example:
     * height 200 on a pad gives (int)166.0 = 166.
     */
    public static int getRecommendViewHeight(PicassoModuleViewItem contentViewItem){
        int recommendViewHeight = 0;
        try{
            PicassoVCInput vcInput = contentViewItem.getViewItemData().vcInput;
            if(vcInput != null){
                double viewHeight = vcInput.host.getViewModel().height;
                if(PMUtils.isPad(vcInput.host.getContext()))
                    recommendViewHeight  = (int) (viewHeight * 0.83);
                else
                    recommendViewHeight = (int) viewHeight;
            }else{
                if (contentViewItem.getViewItemData().input != null){
                    recommendViewHeight = (int) contentViewItem.getViewItemData().input.viewModel.height;
                }
            }
        }catch (Exception ex){

        }
        return recommendViewHeight;
    }

    /**
     * Uses the view's current parent, so the view must already be attached to a ViewGroup.
     */
    public static void setPicassoViewParentClip(final PMWrapperPicassoView pmWrapperPicassoView){
        setPicassoViewParentClip(pmWrapperPicassoView,(ViewGroup)pmWrapperPicassoView.getParent());
    }

    /**
     * When the wrapper does not clip its children, the parent stops clipping too, so content drawn
     * outside the wrapper stays visible. Clipping is never turned back on here.
     */
    public static void setPicassoViewParentClip(final PMWrapperPicassoView pmWrapperPicassoView,ViewGroup parentView){
        if(!(pmWrapperPicassoView.isClipChildren())){
            parentView.setClipChildren(false);
            parentView.setClipToPadding(false);
        }

    }
}
