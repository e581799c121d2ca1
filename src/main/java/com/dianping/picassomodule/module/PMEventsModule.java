/*
 * Lets Picasso scripts scroll the hosting page and watch its scroll offset, under the module name
 * "moduleEvents". Each method casts the host to PicassoViewController and posts its work to the UI
 * thread. Inside that work it acts only when the host also implements PicassoModuleHostInterface,
 * from which it takes the HoloAgent. The scroll methods all call HoloAgent.scrollToNode with a
 * ScrollScope (row, section, agent or page) and convert dip values from the arguments to pixels.
 * setAnchor registers scroll listeners that share the isReachAnchor flag to report when the offset
 * crosses a given position.
 */
package com.dianping.picassomodule.module;

import android.support.v7.widget.RecyclerView;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.pagecontainer.ScrollListenerHost;
import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;
import com.dianping.shield.entity.ScrollScope;
import com.dianping.shield.entity.ScrollScopeInfo;
import com.dianping.shield.feature.ScrollOffsetProvider;
import com.dianping.util.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

@PicassoModule(name = "moduleEvents",jsonArgument = true)
public class PMEventsModule {
    /**
     * True after a "reach" true report and false after a "reach" false report. One flag serves
     * every listener that this module instance registers.
     */
    boolean isReachAnchor = false;


    @PicassoMethod
    public void scrollToRow(final PicassoHost host, final JSONObject arg, final CallbackResponder calback) {
        // The cast happens before anything is posted, so a host that is not a
        // PicassoViewController throws ClassCastException here.
        PicassoViewController controller = (PicassoViewController) host;
        controller.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // For any other host nothing happens and the callback is never invoked; the same
                // holds for every method in this module.
                if (host instanceof PicassoModuleHostInterface) {
                    HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();
                    // Missing row and section default to 0, and missing animated and autoOffset
                    // default to false.
                    int rowIndex = arg.optInt("row");
                    int sectionIndex = arg.optInt("section");
                    boolean animated = arg.optBoolean("animated");
                    boolean autoOffset = arg.optBoolean("autoOffset");
                    int topMargin = 0;
                    // inset.top is given in dip and becomes the top margin in px, for example 10
                    // dip is about 20 px at density 2; with no inset the margin is 0.
                    JSONObject insetObject = arg.optJSONObject("inset");
                    if (insetObject != null) {
                        topMargin = ScreenUtils.dip2px(holoAgent.getContext(), insetObject.optInt("top"));
                    }
                    holoAgent.scrollToNode(sectionIndex, rowIndex, new ScrollScopeInfo(ScrollScope.ROW, autoOffset), topMargin, animated);
                    // Success is reported with an empty object as soon as scrollToNode has been
                    // called.
                    calback.onSuccess(new JSONObject());
                }
            }
        });
    }

    @PicassoMethod
    public void scrollToSection(final PicassoHost host, final JSONObject arg, final CallbackResponder calback) {
        PicassoViewController controller = (PicassoViewController) host;
        controller.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (host instanceof PicassoModuleHostInterface) {
                    HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();

                    int sectionIndex = arg.optInt("section");
                    boolean animated = arg.optBoolean("animated");
                    boolean autoOffset = arg.optBoolean("autoOffset");
                    int topMargin = 0;
                    JSONObject insetObject = arg.optJSONObject("inset");
                    if (insetObject != null) {
                        topMargin = ScreenUtils.dip2px(holoAgent.getContext(), insetObject.optInt("top"));
                    }
                    // Row 0 is passed because with SECTION scope only the section index selects
                    // the target.
                    holoAgent.scrollToNode(sectionIndex, 0, new ScrollScopeInfo(ScrollScope.SECTION, autoOffset), topMargin, animated);
                    calback.onSuccess(new JSONObject());
                }
            }
        });
    }

    @PicassoMethod
    public void scrollToModule(final PicassoHost host, final JSONObject arg, final CallbackResponder calback) {
        PicassoViewController controller = (PicassoViewController) host;
        controller.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (host instanceof PicassoModuleHostInterface) {
                    HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();

                    boolean animated = arg.optBoolean("animated");
                    boolean autoOffset = arg.optBoolean("autoOffset");
                    int topMargin = 0;
                    JSONObject insetObject = arg.optJSONObject("inset");
                    if (insetObject != null) {
                        topMargin = ScreenUtils.dip2px(holoAgent.getContext(), insetObject.optInt("top"));
                    }
                    // Both indices are 0; the AGENT scope, autoOffset and the top margin decide
                    // where the page scrolls.
                    holoAgent.scrollToNode(0, 0, new ScrollScopeInfo(ScrollScope.AGENT, autoOffset), topMargin, animated);
                    calback.onSuccess(new JSONObject());
                }
            }
        });
    }

    @PicassoMethod
    public void setAnchor(final PicassoHost host, final JSONObject arg, final CallbackResponder calback) {
        PicassoViewController controller = (PicassoViewController) host;
        controller.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (host instanceof PicassoModuleHostInterface) {
                    HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();
                    // A listener is registered only when the agent is a PicassoAgent and its page
                    // container is a ScrollListenerHost; otherwise setAnchor never calls back.
                    if (holoAgent instanceof PicassoAgent) {
                        // The anchor position is converted from dip to px once, when the listener
                        // is registered, not on each scroll event.
                        final int position = ScreenUtils.dip2px(holoAgent.getContext(), arg.optInt("position"));
                        final AgentPageConfig pageContainer = ((PicassoAgent) holoAgent).getPageContainer();
                        if (pageContainer instanceof ScrollListenerHost){
                            ((ScrollListenerHost) pageContainer).addScrollListener(new RecyclerView.OnScrollListener(){
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // Reports each time the scroll offset crosses the anchor position
                                    if (pageContainer instanceof ScrollOffsetProvider){
                                        int scrollY = ((ScrollOffsetProvider) pageContainer).getScrollY();
                                        JSONObject reachInfo = new JSONObject();
                                        try {
                                            // Reports fire only on a crossing. With position 200
                                            // px, moving from 150 to 210 reports true once,
                                            // scrolling on to 300 reports nothing, and going back
                                            // to 190 reports false. A scrollY exactly equal to
                                            // position changes nothing.
                                            if (!isReachAnchor && scrollY > position){
                                                isReachAnchor = true;
                                                reachInfo.put("reach",true);
                                                // onAction is used rather than onSuccess, so one
                                                // callback can receive many crossing reports.
                                                calback.onAction(reachInfo);
                                            }
                                            if (isReachAnchor && scrollY < position){
                                                isReachAnchor = false;
                                                reachInfo.put("reach",false);
                                                calback.onAction(reachInfo);
                                            }
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }

                                    }
                                }

                            });
                        }
                    }
                }
            }
        });
    }

    @PicassoMethod
    public void scrollToPosition(final PicassoHost host, final JSONObject arg, final CallbackResponder calback) {
        PicassoViewController controller = (PicassoViewController) host;
        controller.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (host instanceof PicassoModuleHostInterface) {
                    HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();
                    // The position is in dip and becomes the offset in px, used with PAGE scope,
                    // section and row 0, autoOffset on and animation always on.
                    int position = ScreenUtils.dip2px(holoAgent.getContext(), arg.optInt("position"));
                    holoAgent.scrollToNode(0, 0, new ScrollScopeInfo(ScrollScope.PAGE, true), position, true);
                    calback.onSuccess(new JSONObject());
                }
            }
        });
    }


}
