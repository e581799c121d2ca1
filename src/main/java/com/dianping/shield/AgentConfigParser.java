package com.dianping.shield;

import com.dianping.shield.framework.AgentGroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns module key groups (as eunomia or a Picasso page gives them) into an agent config. A key
 * is looked up in AgentsRegisterMapping; an unregistered module path ("Group/module") is a
 * Picasso module and gets the Picasso agent its name asks for: "picassotab_…" the tab agent,
 * "picassocontainer_…" the container agent, any other the module agent.
 */
public class AgentConfigParser {
    public static final String PICASSO_AGENT_CLASS = "com.dianping.picassomodule.PicassoAgent";
    public static final String PICASSO_TAB_AGENT_CLASS = "com.dianping.picassomodule.PicassoTabAgent";
    public static final String PICASSO_CONTAINER_AGENT_CLASS = "com.dianping.picassomodule.PicassoContainerAgent";

    public static ArrayList<ArrayList<AgentGroupItem>> getShieldConfig(List<? extends List<String>> moduleKeys) {
        return getShieldConfig(moduleKeys, null);
    }

    /**
     * abTestInfo maps a module key to the key that replaces it in the running test.
     */
    public static ArrayList<ArrayList<AgentGroupItem>> getShieldConfig(List<? extends List<String>> moduleKeys, HashMap abTestInfo) {
        ArrayList<ArrayList<AgentGroupItem>> config = new ArrayList<>();
        if (moduleKeys == null) {
            return config;
        }
        for (List<String> group : moduleKeys) {
            ArrayList<AgentGroupItem> items = new ArrayList<>();
            for (String key : group) {
                if (abTestInfo != null && abTestInfo.get(key) instanceof String) {
                    key = (String) abTestInfo.get(key);
                }
                AgentGroupItem registered = AgentsRegisterMapping.getInstance().getAgent(key);
                if (registered != null) {
                    items.add(registered.agentClass != null ? new AgentGroupItem(key, registered.agentClass)
                            : new AgentGroupItem(key, registered.agentClassName));
                } else if (key != null && key.contains("/")) {
                    String name = key.substring(key.lastIndexOf('/') + 1);
                    items.add(new AgentGroupItem(key, name.startsWith("picassotab_") ? PICASSO_TAB_AGENT_CLASS
                            : name.startsWith("picassocontainer_") ? PICASSO_CONTAINER_AGENT_CLASS : PICASSO_AGENT_CLASS));
                }
            }
            if (!items.isEmpty()) {
                config.add(items);
            }
        }
        return config;
    }
}
