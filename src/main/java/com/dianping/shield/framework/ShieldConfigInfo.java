package com.dianping.shield.framework;

/**
 * The agent config item under the name the app's fragments use.
 */
public class ShieldConfigInfo extends AgentGroupItem {
    public ShieldConfigInfo(String key, Class agentClass) {
        super(key, agentClass);
    }
}
