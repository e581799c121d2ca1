package com.dianping.agentsdk.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.framework.SectionCellInterface;
import com.dianping.shield.component.utils.PageContainerThemePackage;
import com.dianping.shield.component.widgets.container.CommonPageContainer;

/**
 * Base of the page's agents. It reaches the whiteboard and the cell manager through the bridge
 * (the host page); a subclass returns its cells from getSectionCellInterface and calls updateAgentCell
 * when they change.
 */
public class HoloAgent implements AgentInterface {
    protected Fragment fragment;
    protected AgentBridge bridge;
    protected AgentPageConfig pageContainer;
    protected String index = "";
    protected String hostName;

    public HoloAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageContainer) {
        this.fragment = fragment;
        this.bridge = bridge;
        this.pageContainer = pageContainer;
    }

    public Context getContext() {
        return fragment.getContext();
    }

    public Fragment getHostFragment() {
        return fragment;
    }

    public PageContainerThemePackage getContainerThemePackage() {
        return pageContainer instanceof CommonPageContainer ? ((CommonPageContainer) pageContainer).getThemePackage() : null;
    }

    public Bundle getArguments() {
        return fragment.getArguments();
    }

    public AgentDataHub getWhiteBoard() {
        return bridge.getWhiteBoard();
    }

    public CellManagerInterface getHostCellManager() {
        return bridge.getHostCellManager();
    }

    public void updateAgentCell() {
        CellManagerInterface cellManager = getHostCellManager();
        if (cellManager != null) {
            cellManager.updateAgentCell(this);
        }
    }

    @Override
    public SectionCellInterface getSectionCellInterface() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public Bundle saveInstanceState() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getHostName() {
        return hostName;
    }

    @Override
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String getIndex() {
        return index;
    }

    @Override
    public void setIndex(String index) {
        this.index = index;
    }
}
