package com.dianping.kmmhd.pricelist.agent;

import android.support.v4.app.Fragment;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.k;
import com.dianping.agentsdk.framework.q;

/**
 * Adds no behaviour of its own; everything comes from HoloAgent.
 */
public class PriceListSearchAgent extends HoloAgent {

    public PriceListSearchAgent(Fragment fragment, k agentBridge, q agentPageConfig) {
        super(fragment, agentBridge, agentPageConfig);
    }
}
