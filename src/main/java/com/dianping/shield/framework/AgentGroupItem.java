package com.dianping.shield.framework;

/**
 * One agent of a page's agent config: its key (the host name) and the agent class, given as a
 * class or by name.
 */
public class AgentGroupItem {
    public String key;
    public Class agentClass;
    public String agentClassName;

    public AgentGroupItem(String key, Class agentClass) {
        this.key = key;
        this.agentClass = agentClass;
    }

    public AgentGroupItem(String key, String agentClassName) {
        this.key = key;
        this.agentClassName = agentClassName;
    }
}
