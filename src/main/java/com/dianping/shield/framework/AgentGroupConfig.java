package com.dianping.shield.framework;

import com.dianping.agentsdk.framework.AgentConfig;

import java.util.ArrayList;

/**
 * A child-agent config given as groups of agent config items.
 */
public abstract class AgentGroupConfig implements AgentConfig {
    public abstract ArrayList<ArrayList<AgentGroupItem>> getAgentGroupConfig();
}
