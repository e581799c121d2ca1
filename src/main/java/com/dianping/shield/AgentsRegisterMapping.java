/*
 * Holds one process-wide map from agent key to AgentGroupItem. Each register call replaces any
 * earlier entry for the same key, whether the agent was given as a class or as a class name.
 */
package com.dianping.shield;

import com.dianping.shield.framework.AgentGroupItem;

import java.util.HashMap;

/**
 * The app-wide map from an agent key to its agent class.
 */
public class AgentsRegisterMapping {
    private static final AgentsRegisterMapping INSTANCE = new AgentsRegisterMapping();

    /**
     * A plain HashMap shared through the singleton; getGlobalAgentMap hands out the map itself.
     */
    private final HashMap<AgentRegisterKey, AgentGroupItem> globalAgentMap = new HashMap<>();

    public static AgentsRegisterMapping getInstance() {
        return INSTANCE;
    }

    public void registerAgent(String key, Class agentClass) {
        globalAgentMap.put(new AgentRegisterKey(key), new AgentGroupItem(key, agentClass));
    }

    public void registerAgent(String key, String agentClassName) {
        globalAgentMap.put(new AgentRegisterKey(key), new AgentGroupItem(key, agentClassName));
    }

    public AgentGroupItem getAgent(String key) {
        // A new key object finds the stored entry because AgentRegisterKey compares by its text.
        return globalAgentMap.get(new AgentRegisterKey(key));
    }

    public HashMap<AgentRegisterKey, AgentGroupItem> getGlobalAgentMap() {
        return globalAgentMap;
    }
}
