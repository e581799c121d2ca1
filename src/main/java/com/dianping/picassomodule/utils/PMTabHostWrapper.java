/*
 * Host for a PicassoTabAgent's script. It passes the agent's exec environment to the base class
 * and sends the script's login requests and paintings to this agent; PMAgentHostWrapper handles
 * the rest.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;

import com.dianping.picassomodule.PicassoTabAgent;

import org.json.JSONObject;

public class PMTabHostWrapper extends PMAgentHostWrapper {

    private final PicassoTabAgent mPicassoTabAgent;

    public PMTabHostWrapper(Context context, PicassoTabAgent agent, String js) {
        super(context, agent, agent.execEnvironment, js);
        mPicassoTabAgent = agent;
    }

    @Override
    public void gotoLogin() {
        mPicassoTabAgent.gotoLogin();
    }

    @Override
    public void painting(JSONObject paintingInfo) {
        mPicassoTabAgent.painting(paintingInfo);
    }
}
