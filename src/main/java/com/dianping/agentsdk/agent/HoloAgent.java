package com.dianping.agentsdk.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentConfig;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.framework.SectionCellInterface;
import com.dianping.agentsdk.manager.DefaultAgentManager;
import com.dianping.agentsdk.manager.SectionRecyclerCellManager;
import com.dianping.agentsdk.pagecontainer.AutoOffsetHolder;
import com.dianping.shield.entity.ScrollScope;
import com.dianping.shield.entity.ScrollScopeInfo;
import com.dianping.shield.framework.AgentGroupConfig;
import com.dianping.shield.framework.AgentGroupItem;
import com.dianping.shield.component.utils.PageContainerThemePackage;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.meituan.android.common.datacollection.DeviceInfoCollector;

import java.util.ArrayList;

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
    private DefaultAgentManager childAgentManager;
    private ChildAgentCells childCells;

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

    public boolean isLogined() {
        return bridge.isLogin();
    }

    /**
     * The device fingerprint ("cx"), or null when it cannot be collected.
     */
    public String fingerPrint() {
        return DeviceInfoCollector.getFingerprintData(getContext());
    }

    public void updateAgentCell() {
        CellManagerInterface cellManager = getHostCellManager();
        if (cellManager != null) {
            cellManager.updateAgentCell(this);
        }
    }

    /**
     * The child agents' configs; null for an agent without children.
     */
    public ArrayList<AgentConfig> generaterConfigs() {
        return null;
    }

    /**
     * Makes the child agents again from generaterConfigs (the parts that should show); their cells
     * become this agent's cells.
     */
    public void resetAgents(Bundle savedInstanceState) {
        ArrayList<ArrayList<AgentGroupItem>> config = new ArrayList<>();
        ArrayList<AgentConfig> configs = generaterConfigs();
        for (int i = 0; configs != null && i < configs.size(); i++) {
            if (configs.get(i).shouldShow() && configs.get(i) instanceof AgentGroupConfig) {
                config.addAll(((AgentGroupConfig) configs.get(i)).getAgentGroupConfig());
            }
        }
        if (childAgentManager == null) {
            childCells = new ChildAgentCells(this);
            childAgentManager = new DefaultAgentManager(fragment, bridge, pageContainer, childCells);
        }
        childAgentManager.resetAgents(savedInstanceState, config);
    }

    /**
     * Scrolls the page to one of this agent's cells (ROW), a section's first cell (SECTION), its
     * first cell (AGENT), or for PAGE to the given distance from the page's top. The offset is
     * kept free above the cell, plus the page's auto offset when the scope info asks for it.
     */
    public void scrollToNode(int section, int row, ScrollScopeInfo scopeInfo, int offset, boolean animated) {
        if (!(getHostCellManager() instanceof SectionRecyclerCellManager)) {
            return;
        }
        SectionRecyclerCellManager cellManager = (SectionRecyclerCellManager) getHostCellManager();
        if (scopeInfo.autoOffset && pageContainer instanceof AutoOffsetHolder) {
            offset += ((AutoOffsetHolder) pageContainer).getAutoOffset();
        }
        if (scopeInfo.scope == ScrollScope.PAGE) {
            cellManager.scrollToListPosition(0, -offset);
        } else if (scopeInfo.scope == ScrollScope.AGENT) {
            cellManager.scrollToListPosition(cellManager.getFirstPosition(this), offset);
        } else {
            cellManager.scrollToPositionWithOffset(this, section, scopeInfo.scope == ScrollScope.SECTION ? 0 : row, offset);
        }
    }

    @Override
    public SectionCellInterface getSectionCellInterface() {
        return childCells;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        if (childAgentManager != null) {
            childAgentManager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (childAgentManager != null) {
            childAgentManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (childAgentManager != null) {
            childAgentManager.onDestroy();
        }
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
