/*
 * Adapts a PicassoContainerAgent to the module host interface while also serving as the Picasso
 * view controller. The agent, data hub and module name all come from the agent. Subscriptions and
 * script content updates are forwarded to the agent's execEnvironment, so they are stored and
 * released there. Paint requests go straight to the agent; login and events do nothing here.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoContainerAgent;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscription;

public class PMContainerHostWrapper extends PicassoViewController implements PicassoModuleHostInterface {

    private PicassoContainerAgent mPicassoContainerAgent;

    public PMContainerHostWrapper(Context context, PicassoContainerAgent agent, String name) {
        super(context, name);
        mPicassoContainerAgent = agent;
    }

    @Override
    public HoloAgent getHoloAgent() {
        // The container agent itself serves as the HoloAgent.
        return mPicassoContainerAgent;
    }

    @Override
    public AgentDataHub getWhiteBoard() {
        return mPicassoContainerAgent.getWhiteBoard();
    }

    @Override
    public String getPicassoName() {
        // The name is derived from the agent by PMUtils, not from the name passed to the
        // constructor.
        return PMUtils.getModuleKeyByHoloAgent(mPicassoContainerAgent);
    }

    @Override
    public void addSubscription(Subscription s) {
        mPicassoContainerAgent.execEnvironment.addSubscription(s);
    }

    @Override
    public void gotoLogin() {
    }

    @Override
    public void updatePicassoJsNameContentDic(Map<String, String> dic) {
        mPicassoContainerAgent.execEnvironment.updatePicassoJsNameContentDic(dic);
    }

    @Override
    public void sendEvent(JSONObject eventInfo) {

    }

    @Override
    public void painting(JSONObject paintingInfo) {
        this.mPicassoContainerAgent.painting(paintingInfo);
    }
}
