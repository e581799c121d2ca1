package com.dianping.agentsdk.framework;

/**
 * The host page as its agents see it beyond the fragment: the page's whiteboard and cell manager,
 * and the user's login.
 */
public interface AgentBridge {
    AgentDataHub getWhiteBoard();

    CellManagerInterface getHostCellManager();

    boolean isLogin();

    void gotoLogin();
}
