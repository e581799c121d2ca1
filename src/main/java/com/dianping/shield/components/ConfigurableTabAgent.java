/*
 * Lays a tab bar over one page whose tabs' agents sit in the host page's list after this agent.
 * resetTabConfig parses every tab's module keys into agents through a private DefaultAgentManager.
 * That manager's cell manager, TabAgentCells, merges them with the host's agents into the host
 * cell manager; resetTabConfig then gives the widget the tab ids and starts a scroll listener.
 * Taps go through scrollToFirstAgent and scrolls through onPageScrolled; both end in selectTab,
 * which only passes changes to the widget. setTabWidgets must come before resetTabConfig for tabs
 * to show, since setTabs skips a missing widget.
 */
package com.dianping.shield.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.manager.DefaultAgentManager;
import com.dianping.agentsdk.manager.SectionRecyclerCellManager;
import com.dianping.agentsdk.pagecontainer.ScrollListenerHost;
import com.dianping.shield.AgentConfigParser;
import com.dianping.shield.components.model.TabConfig;
import com.dianping.shield.framework.AgentGroupItem;
import com.dianping.shield.framework.FrameworkHost;
import com.dianping.shield.node.adapter.hotzone.HotZone;

import java.util.ArrayList;

/**
 * A tab bar over one page: each tab owns a run of agents placed in the page right after this
 * agent. A tap on a tab scrolls the page to the tab's first agent, and while the page scrolls the
 * tab whose agents have reached the hot zone (the band under the tab bar) is selected.
 */
public class ConfigurableTabAgent extends HoloAgent {
    /**
     * Its endY is both the offset passed when scrolling to a tapped tab and the line a tab's first
     * agent must reach to be selected; it is 0 unless a subclass changes it.
     */
    protected HotZone hotZoneYRange = new HotZone(0, 0);
    protected ArrayList<String> tabStrArray = new ArrayList<>();
    protected int minTabCount = 1;
    /**
     * A tab's position is its index here, so firstAgent and onPageScrolled are bounded by this
     * list's size.
     */
    private ArrayList<TabConfig> tabConfigs = new ArrayList<>();
    private ScrollTabHost tabWidgets;
    private DefaultAgentManager tabAgentManager;
    private final TabAgentCells tabAgentCells = new TabAgentCells();
    private boolean observing;
    /**
     * Keeps the scroll listener to one, so repeated startObserver calls only flip observing, and
     * stopObserver only mutes the listener.
     */
    private boolean observerAdded;
    /**
     * -1 means nothing selected yet, so the first selectTab with a widget always reaches it.
     */
    private int selectedTab = -1;

    public ConfigurableTabAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageContainer) {
        super(fragment, bridge, pageContainer);
    }

    /**
     * The band under the tab bar; subclasses give its height.
     */
    public HotZone defineHotZone() {
        return hotZoneYRange;
    }

    public void setTabWidgets(ScrollTabHost tabWidgets) {
        this.tabWidgets = tabWidgets;
        tabWidgets.setOnTabClickedListener(new ScrollTabHost.OnTabClickedListener() {
            @Override
            public void onTabClicked(int position) {
                scrollToFirstAgent(position);
            }
        });
    }

    public void setMinTabCount(int minTabCount) {
        this.minTabCount = minTabCount;
    }

    public void setTabConfig(ArrayList<TabConfig> tabConfigs) {
        this.tabConfigs = tabConfigs;
        tabStrArray = new ArrayList<>();
        for (TabConfig config : tabConfigs) {
            // Tab ids, in config order, become the widget's titles in setTabs.
            tabStrArray.add(config.id);
        }
    }

    /**
     * Makes the tabs' agents again from the configs, shows the tabs and starts following the page.
     */
    public void resetTabConfig(ArrayList<TabConfig> tabConfigs) {
        setTabConfig(tabConfigs);
        ArrayList<ArrayList<AgentGroupItem>> config = new ArrayList<>();
        for (TabConfig tab : tabConfigs) {
            // Groups are concatenated in tab order, so tab 0's agents come before tab 1's; a tab
            // with no allModuleKeys adds nothing.
            config.addAll(AgentConfigParser.getShieldConfig(tab.allModuleKeys));
        }
        if (tabAgentManager == null) {
            // Made once and reused; later resets only replace its agents.
            tabAgentManager = new DefaultAgentManager(fragment, bridge, pageContainer, tabAgentCells);
        }
        tabAgentManager.resetAgents(null, config);
        setTabs();
        startObserver();
    }

    /**
     * Gives the tab widget the ids of the tabs.
     */
    public void setTabs() {
        if (tabWidgets != null) {
            tabWidgets.setTabs(tabStrArray.toArray(new String[0]));
        }
    }

    /**
     * Scrolls the page so that the tab's first agent shows under the hot zone.
     */
    public void scrollToFirstAgent(int tab) {
        AgentInterface agent = firstAgent(tab);
        if (agent != null && getHostCellManager() instanceof SectionRecyclerCellManager) {
            SectionRecyclerCellManager cellManager = (SectionRecyclerCellManager) getHostCellManager();
            cellManager.scrollToListPosition(cellManager.getFirstPosition(agent), defineHotZone().endY);
            // Selected at once rather than waiting for scroll callbacks to reach the tab.
            selectTab(tab);
        }
    }

    public void startObserver() {
        observing = true;
        // Only a container that is a ScrollListenerHost gets a listener; otherwise tabs change
        // only on taps.
        if (!observerAdded && pageContainer instanceof ScrollListenerHost) {
            observerAdded = true;
            ((ScrollListenerHost) pageContainer).addScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // onPageScrolled casts to LinearLayoutManager, which this check makes valid.
                    if (observing && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        onPageScrolled(recyclerView);
                    }
                }
            });
        }
    }

    public void stopObserver() {
        observing = false;
    }

    /**
     * The last tab whose first agent starts at or above the hot zone's end.
     */
    private void onPageScrolled(RecyclerView list) {
        if (!(getHostCellManager() instanceof SectionRecyclerCellManager)) {
            return;
        }
        SectionRecyclerCellManager cellManager = (SectionRecyclerCellManager) getHostCellManager();
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        int reached = -1;
        // Every tab is checked and the last one that passes wins: if tabs 0 and 1 are above the
        // line and tab 2 is not, tab 1 is selected.
        for (int tab = 0; tab < tabConfigs.size(); tab++) {
            AgentInterface agent = firstAgent(tab);
            int position = agent == null ? -1 : cellManager.getFirstPosition(agent);
            android.view.View view = position < 0 ? null : layoutManager.findViewByPosition(position);
            // A position before the first visible item has scrolled off the top and counts without
            // a view; a visible one counts once its top is at or above endY, e.g. top 80 with endY
            // 100 counts, top 150 does not.
            boolean above = position >= 0 && (position < layoutManager.findFirstVisibleItemPosition()
                    || view != null && view.getTop() <= defineHotZone().endY);
            if (above) {
                reached = tab;
            }
        }
        // When no tab has reached the line, as at the top of the page, the selection stays.
        if (reached >= 0) {
            selectTab(reached);
        }
    }

    private void selectTab(int tab) {
        // Repeats are dropped; without a widget selectedTab is not updated either.
        if (tab != selectedTab && tabWidgets != null) {
            selectedTab = tab;
            tabWidgets.setSelected(tab);
        }
    }

    /**
     * The tab's first agent: that of its first module key.
     */
    private AgentInterface firstAgent(int tab) {
        if (tabAgentManager == null || tab >= tabConfigs.size()) {
            return null;
        }
        // Groups and keys are searched in order, and keys with no agent in the manager are
        // skipped, so the first key that has one decides.
        for (ArrayList<String> group : tabConfigs.get(tab).moduleKeys) {
            for (String key : group) {
                AgentInterface agent = tabAgentManager.findAgent(key);
                if (agent != null) {
                    return agent;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls go to the tabs' agents too: after the host on resume, before it on pause
        // and destroy.
        if (tabAgentManager != null) {
            tabAgentManager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (tabAgentManager != null) {
            tabAgentManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (tabAgentManager != null) {
            tabAgentManager.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Puts the tabs' agents in the page's list, right after this agent, beside the page's own.
     */
    private class TabAgentCells implements CellManagerInterface<ViewGroup> {
        private ArrayList<AgentInterface> tabAgents = new ArrayList<>();

        @Override
        public void setAgentContainerView(ViewGroup containerView) {
        }

        @Override
        public void resetAgents(ArrayList<AgentInterface> agents) {
            tabAgents = agents;
            for (AgentInterface agent : agents) {
                // Prefixes this agent's index, e.g. "3" and "1" give "3.1", placing the tab agents
                // under this agent's index.
                agent.setIndex(getIndex() + "." + agent.getIndex());
            }
            ArrayList<AgentInterface> all = new ArrayList<>();
            // The host's own agents are passed too so the host reset keeps them; if the fragment
            // is not a FrameworkHost only the tab agents go in.
            if (fragment instanceof FrameworkHost && ((FrameworkHost) fragment).getAgentManager() != null) {
                all.addAll(((FrameworkHost) fragment).getAgentManager().getAgents());
            }
            all.addAll(tabAgents);
            getHostCellManager().resetAgents(all);
        }

        @Override
        public void updateAgentCell(AgentInterface agent) {
            // Cells live in the host list, so updates go to its cell manager.
            getHostCellManager().updateAgentCell(agent);
        }

        @Override
        public void notifyCellChanged() {
            getHostCellManager().notifyCellChanged();
        }
    }
}
