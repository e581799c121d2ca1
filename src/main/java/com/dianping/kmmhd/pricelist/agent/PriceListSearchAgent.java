/*
 * Declares a HoloAgent subclass with no behaviour of its own; its only constructor hands the
 * fragment, agent bridge and page config straight to the superclass unchanged.
 */
package com.dianping.kmmhd.pricelist.agent;

import android.support.v4.app.Fragment;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;

public class PriceListSearchAgent extends HoloAgent {

    public PriceListSearchAgent(Fragment fragment, AgentBridge agentBridge, AgentPageConfig agentPageConfig) {
        super(fragment, agentBridge, agentPageConfig);
    }
}
