package com.dianping.agentsdk.framework;

/**
 * The host page as its agents see it beyond the fragment: the page's whiteboard and cell manager.
 */
public interface AgentBridge {
    AgentDataHub getWhiteBoard();

    CellManagerInterface getHostCellManager();
}
