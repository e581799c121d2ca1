package com.dianping.shield.debug;

/**
 * One remote module config: its key and its agent keys, as a comma list with "|" between rows.
 */
public class ConfigData {
    public String key;
    public String agentList;

    public ConfigData(String key, String agentList) {
        this.key = key;
        this.agentList = agentList;
    }
}
