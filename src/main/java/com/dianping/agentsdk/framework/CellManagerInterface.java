package com.dianping.agentsdk.framework;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays the agents' cells out in the page's container view (of type T).
 */
public interface CellManagerInterface<T extends ViewGroup> {
    void setAgentContainerView(T containerView);

    void resetAgents(ArrayList<AgentInterface> agents);

    void updateAgentCell(AgentInterface agent);

    void notifyCellChanged();
}
