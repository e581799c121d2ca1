/*
 * Host services that module code calls: the agent and shared data hub, the module name,
 * subscription tracking, login, script content updates, events and repaint requests.
 */
package com.dianping.picassomodule.protocols;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentDataHub;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscription;

public interface PicassoModuleHostInterface {

    HoloAgent getHoloAgent();

    AgentDataHub getWhiteBoard();

    String getPicassoName();

    void addSubscription(Subscription s);

    void gotoLogin();

    void updatePicassoJsNameContentDic(Map<String, String> dic);

    void sendEvent(JSONObject contextInfo);

    void painting(JSONObject contextInfo);
}
