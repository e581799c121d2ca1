package com.dianping.shield.framework;

import android.support.v4.app.Fragment;

import com.dianping.agentsdk.framework.AgentManagerInterface;
import com.dianping.agentsdk.framework.CellManagerInterface;

/**
 * A page that hosts agents: its agent manager, cell manager and fragment.
 */
public interface FrameworkHost {
    AgentManagerInterface getAgentManager();

    void setAgentManager(AgentManagerInterface agentManager);

    CellManagerInterface getCellManager();

    void setCellManager(CellManagerInterface cellManager);

    Fragment getHostFragment();

    void setHostFragment(Fragment hostFragment);
}
