/*
 * Keeps the live agents in one list and forwards each lifecycle call to them in creation order.
 * setupAgents appends to that list, so resetAgents runs destroyAgents first. Saved state travels
 * under the key agent/ plus host name, written by onSaveInstanceState and read back in
 * setupAgents.
 */
package com.dianping.agentsdk.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.AgentManagerInterface;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.shield.framework.AgentGroupItem;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * Creates each agent of the config through its (Fragment, AgentBridge, AgentPageConfig)
 * constructor, in config order, and hands the list to the cell manager. An agent's index is
 * "group.item" (zero-padded), so the cell manager lays groups and items out in that order.
 */
public class DefaultAgentManager implements AgentManagerInterface {
    private final Fragment fragment;
    private final AgentBridge bridge;
    private final AgentPageConfig pageContainer;
    private final CellManagerInterface cellManager;
    /**
     * Owned here: filled by setupAgents, emptied by destroyAgents; getAgents hands out this same
     * list.
     */
    private final ArrayList<AgentInterface> agents = new ArrayList<>();

    public DefaultAgentManager(Fragment fragment, AgentBridge bridge, AgentPageConfig pageContainer, CellManagerInterface cellManager) {
        this.fragment = fragment;
        this.bridge = bridge;
        this.pageContainer = pageContainer;
        this.cellManager = cellManager;
    }

    @Override
    public void setupAgents(Bundle savedInstanceState, ArrayList<? extends ArrayList<? extends AgentGroupItem>> config) {
        // A null config creates nothing and leaves the cell manager untouched.
        if (config == null) {
            return;
        }
        for (int group = 0; group < config.size(); group++) {
            ArrayList<? extends AgentGroupItem> items = config.get(group);
            for (int item = 0; item < items.size(); item++) {
                AgentInterface agent = createAgent(items.get(item));
                // A failed agent is skipped, but the item counter still advances, so the others
                // keep their config positions in the index.
                if (agent == null) {
                    continue;
                }
                agent.setHostName(items.get(item).key);
                // Example: group 1, item 12 gives 0001.0012; the padding keeps string order equal
                // to numeric order while both numbers stay below 10000.
                agent.setIndex(String.format("%04d.%04d", group, item));
                agents.add(agent);
                agent.onCreate(savedInstanceState == null ? null : savedInstanceState.getBundle("agent/" + agent.getHostName()));
            }
        }
        // The cell manager gets its own copy, so clearing this list later does not empty the
        // layout's list.
        cellManager.resetAgents(new ArrayList<>(agents));
    }

    @Override
    public void resetAgents(Bundle savedInstanceState, ArrayList<? extends ArrayList<? extends AgentGroupItem>> config) {
        destroyAgents();
        setupAgents(savedInstanceState, config);
        // Fresh agents have only had onCreate; if the page is already resumed they are resumed
        // here to match it.
        if (fragment.isResumed()) {
            onResume();
        }
    }

    private AgentInterface createAgent(AgentGroupItem item) {
        try {
            // A given agentClass wins over agentClassName; the first public constructor with three
            // parameters is used, matched by count only.
            Class<?> agentClass = item.agentClass != null ? item.agentClass : Class.forName(item.agentClassName);
            for (Constructor<?> constructor : agentClass.getConstructors()) {
                if (constructor.getParameterTypes().length == 3) {
                    return (AgentInterface) constructor.newInstance(fragment, bridge, pageContainer);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing class or a constructor whose parameter types do not
            // fit, ends here and yields null; a class with no three-parameter constructor yields
            // null without a log.
            Log.e("Shield", "agent " + item.key + " could not be created", e);
        }
        return null;
    }

    private void destroyAgents() {
        for (AgentInterface agent : agents) {
            agent.onDestroy();
        }
        agents.clear();
    }

    @Override
    public ArrayList<AgentInterface> getAgents() {
        return agents;
    }

    @Override
    public AgentInterface findAgent(String hostName) {
        for (AgentInterface agent : agents) {
            // A null name finds nothing; with duplicate host names the earliest agent wins.
            if (hostName != null && hostName.equals(agent.getHostName())) {
                return agent;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        for (AgentInterface agent : agents) {
            agent.onResume();
        }
    }

    @Override
    public void onPause() {
        for (AgentInterface agent : agents) {
            agent.onPause();
        }
    }

    @Override
    public void onDestroy() {
        destroyAgents();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (AgentInterface agent : agents) {
            Bundle state = agent.saveInstanceState();
            if (state != null) {
                // Agents that return null save nothing; two agents with the same host name share a
                // key, so the later bundle stays.
                outState.putBundle("agent/" + agent.getHostName(), state);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AgentInterface agent : agents) {
            agent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
