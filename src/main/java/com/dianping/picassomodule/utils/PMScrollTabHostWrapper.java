/*
 * Host for a PicassoScrollTabAgent's script. It passes the agent's exec environment to the base
 * class and sends the script's login requests and paintings to this agent; PMAgentHostWrapper
 * handles the rest.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;

import com.dianping.picassomodule.PicassoScrollTabAgent;

import org.json.JSONObject;

public class PMScrollTabHostWrapper extends PMAgentHostWrapper {

    private final PicassoScrollTabAgent mPicassoScrollTabAgent;

    public PMScrollTabHostWrapper(Context context, PicassoScrollTabAgent agent, String js) {
        super(context, agent, agent.execEnvironment, js);
        mPicassoScrollTabAgent = agent;
    }

    @Override
    public void gotoLogin() {
        mPicassoScrollTabAgent.gotoLogin();
    }

    @Override
    public void painting(JSONObject paintingInfo) {
        mPicassoScrollTabAgent.painting(paintingInfo);
    }
}
