/*
 * Connects one PicassoAgent to its script controller in both directions. The agent's page and
 * scroll callbacks become calls to script methods through callControllerMethod, some with a JSON
 * payload. The host calls that the script makes (painting, events, login, subscriptions, script
 * contents) go back to the same agent. That agent is fixed at construction and also serves as the
 * host's HoloAgent.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;
import android.os.Bundle;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Host of a module agent's script. The agent's page events go to the script's methods of the
 * same names; what the script paints and sends comes back to the agent.
 */
public class PMHostWrapper extends PicassoViewController implements PicassoModuleHostInterface {

    private final PicassoAgent mPicassoAgent;

    public PMHostWrapper(Context context, PicassoAgent agent, String js) {
        super(context, js);
        mPicassoAgent = agent;
    }

    /**
     * The agent's arguments, as JSON, for the script.
     */
    public void setPMExtraInfo(Bundle extraInfo) {
        // A null bundle still calls the script, with an empty object. A key whose put throws is
        // logged and left out, while the other keys still go.
        JSONObject info = new JSONObject();
        if (extraInfo != null) {
            for (String key : extraInfo.keySet()) {
                try {
                    info.put(key, JSONObject.wrap(extraInfo.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        callControllerMethod("setPMExtraInfo", info);
    }

    public void setPMModuleName(String moduleName) {
        // The payload is {"moduleName": moduleName}.
        callControllerMethod("setPMModuleName", new JSONBuilder().put("moduleName", moduleName).toJSONObject());
    }

    public void onRefresh() {
        callControllerMethod("onRefresh");
    }

    public void onPageAppear() {
        callControllerMethod("onPageAppear");
    }

    public void onPageDisappear() {
        callControllerMethod("onPageDisappear");
    }

    public void onAppear(PMConstant.ModuleOnAppearType type) {
        // Sends the enum's ordinal, so ScrollInFromBottom goes as {"type": 2}; reordering
        // ModuleOnAppearType changes what the script receives.
        callControllerMethod("onAppear", new JSONBuilder().put("type", type.ordinal()).toJSONObject());
    }

    public void onDisappear(PMConstant.ModuleOnDisappearType type) {
        // Also an ordinal: Goback goes as {"type": 4}.
        callControllerMethod("onDisappear", new JSONBuilder().put("type", type.ordinal()).toJSONObject());
    }

    public void onPaintSuccess() {
        callControllerMethod("onPaintSuccess");
    }

    public void retryForLoadingFail() {
        callControllerMethod("retryForLoadingFail");
    }

    public void needLoadMore() {
        callControllerMethod("needLoadMore");
    }

    @Override
    public HoloAgent getHoloAgent() {
        return mPicassoAgent;
    }

    @Override
    public AgentDataHub getWhiteBoard() {
        return mPicassoAgent.getWhiteBoard();
    }

    @Override
    public String getPicassoName() {
        // Null unless the agent's host name holds a "/".
        return PMUtils.getModuleKeyByHoloAgent(mPicassoAgent);
    }

    @Override
    public void addSubscription(Subscription s) {
        // Subscriptions are kept by the agent, not by this controller.
        mPicassoAgent.addSubscription(s);
    }

    @Override
    public void gotoLogin() {
        mPicassoAgent.gotoLogin();
    }

    @Override
    public void updatePicassoJsNameContentDic(Map<String, String> dic) {
        mPicassoAgent.updatePicassoJsNameContentDic(dic);
    }

    @Override
    public void sendEvent(JSONObject eventInfo) {
        mPicassoAgent.sendEvent(eventInfo);
    }

    @Override
    public void painting(JSONObject paintingInfo) {
        mPicassoAgent.painting(paintingInfo);
    }
}
