/*
 * Shared base for the tab agents' script hosts. The agent supplies the whiteboard and the module
 * name, while subscriptions and script contents are handed to the exec environment given at
 * construction. gotoLogin and painting are left to the subclasses, which send them to their own
 * agent types.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscription;

/**
 * Host of a tab agent's script. Subscriptions and JS content go to the agent's exec environment,
 * so they share its lifetime.
 */
abstract class PMAgentHostWrapper extends PicassoViewController implements PicassoModuleHostInterface {

    private final HoloAgent mAgent;
    private final PMExecEnvironment mExecEnvironment;

    PMAgentHostWrapper(Context context, HoloAgent agent, PMExecEnvironment execEnvironment, String js) {
        super(context, js);
        mAgent = agent;
        mExecEnvironment = execEnvironment;
    }

    @Override
    public HoloAgent getHoloAgent() {
        return mAgent;
    }

    @Override
    public AgentDataHub getWhiteBoard() {
        return mAgent.getWhiteBoard();
    }

    @Override
    public String getPicassoName() {
        // Null when the agent's host name contains no "/".
        return PMUtils.getModuleKeyByHoloAgent(mAgent);
    }

    @Override
    public void addSubscription(Subscription s) {
        mExecEnvironment.addSubscription(s);
    }

    @Override
    public void updatePicassoJsNameContentDic(Map<String, String> dic) {
        mExecEnvironment.updatePicassoJsNameContentDic(dic);
    }

    @Override
    public void sendEvent(JSONObject eventInfo) {
    }
}
