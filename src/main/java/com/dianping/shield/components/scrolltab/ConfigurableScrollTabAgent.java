/*
 * Shows a tab bar and, beneath it, one page per tab as two sections of the host list: the tab
 * widget's view, then a pager container stacking one RecyclerView per tab. setTabConfigs tears
 * down the old pages and builds a TabPage per config. Each TabPage is the AgentBridge of its own
 * DefaultAgentManager, so its agents get the page's whiteboard and cell manager while title-bar
 * and login calls reach the host bridge. switchToPage loads a page when first shown and hides
 * every other list. Lifecycle calls are forwarded to every page's agent manager.
 */
package com.dianping.shield.components.scrolltab;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.framework.SectionCellInterface;
import com.dianping.agentsdk.manager.DefaultAgentManager;
import com.dianping.agentsdk.manager.SectionRecyclerCellManager;
import com.dianping.shield.AgentConfigParser;
import com.dianping.shield.components.ScrollTabHost;
import com.dianping.shield.components.scrolltab.model.TabConfigModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An agent that shows a tab bar and, under it, the page of the selected tab: each tab's page holds
 * the agents of its module keys, laid out by a cell manager of its own. Switching tabs shows the
 * other page; with lazy loading a page's agents are made when the page is first shown. The pages
 * share the host's whiteboard unless told otherwise.
 */
public class ConfigurableScrollTabAgent extends HoloAgent implements SectionCellInterface {
    /**
     * Section 0 uses TYPE_TAB and section 1 TYPE_PAGER.
     */
    private static final int TYPE_TAB = 0;
    private static final int TYPE_PAGER = 1;

    private ScrollTabHost tabWidget;
    private ViewGroup pagerContainer;
    private int minTabCount = 1;
    /**
     * -1 after a reset lets switchToPage accept any valid index, including 0.
     */
    private int currentPage = -1;
    private final List<TabPage> pages = new ArrayList<>();

    public ConfigurableScrollTabAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageContainer) {
        super(fragment, bridge, pageContainer);
    }

    @Override
    public SectionCellInterface getSectionCellInterface() {
        return this;
    }

    public void setTabWidget(ScrollTabHost tabWidget) {
        this.tabWidget = tabWidget;
        tabWidget.setOnTabClickedListener(new ScrollTabHost.OnTabClickedListener() {
            @Override
            public void onTabClicked(int position) {
                switchToPage(position);
            }
        });
    }

    public View tabView() {
        // The tab widget can only be placed in the list if it is itself a View.
        return tabWidget instanceof View ? (View) tabWidget : null;
    }

    public void setMinTabCount(int minTabCount) {
        this.minTabCount = minTabCount;
    }

    public ViewGroup getPagerContainer() {
        return pagerContainer;
    }

    public void setPagerContainer(ViewGroup pagerContainer) {
        this.pagerContainer = pagerContainer;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Replaces the tabs and shows the selected one. shareWhiteBoard gives all pages the host's
     * whiteboard; otherwise each page gets one of its own, holding the tab's extra values.
     */
    public void setTabConfigs(List<TabConfigModel> tabConfigs, int selectIndex, boolean shareWhiteBoard, boolean lazyLoad) {
        // Old pages' agent managers are destroyed before the pages are dropped; their lists leave
        // with removeAllViews below.
        for (TabPage page : pages) {
            page.destroy();
        }
        pages.clear();
        currentPage = -1;
        if (pagerContainer == null) {
            // TabPage adds its list to this container, so it must exist before pages are built.
            pagerContainer = new FrameLayout(getContext());
        }
        pagerContainer.removeAllViews();
        String[] titles = new String[tabConfigs.size()];
        for (int i = 0; i < tabConfigs.size(); i++) {
            titles[i] = tabConfigs.get(i).title;
            // Shared: every page writes its extra values into the host whiteboard; otherwise each
            // page has its own.
            TabPage page = new TabPage(tabConfigs.get(i), shareWhiteBoard ? getWhiteBoard() : new AgentDataHub());
            pages.add(page);
            // Without lazy loading every page's agents are made now, not on first show.
            if (!lazyLoad) {
                page.load();
            }
        }
        if (tabWidget != null) {
            tabWidget.setTabs(titles);
            // E.g. minTabCount 2 with one tab hides the widget; getRowCount drops its row as well.
            tabWidget.setVisibility(tabConfigs.size() >= minTabCount ? View.VISIBLE : View.GONE);
        }
        // An out-of-range selectIndex shows no page and leaves currentPage at -1.
        switchToPage(selectIndex);
        // Asks the host to redraw, since the section count may have changed between 0 and 2.
        updateAgentCell();
    }

    public void switchToPage(int position) {
        // A tap on the tab already shown does nothing.
        if (position < 0 || position >= pages.size() || position == currentPage) {
            return;
        }
        currentPage = position;
        TabPage page = pages.get(position);
        page.load();
        for (TabPage other : pages) {
            // Only the selected list is visible, so in the stacked container it alone takes space.
            other.list.setVisibility(other == page ? View.VISIBLE : View.GONE);
        }
        if (tabWidget != null) {
            tabWidget.setSelected(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (TabPage page : pages) {
            page.agentManager.onResume();
        }
    }

    @Override
    public void onPause() {
        for (TabPage page : pages) {
            page.agentManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        for (TabPage page : pages) {
            page.destroy();
        }
        super.onDestroy();
    }

    @Override
    public int getSectionCount() {
        // No pages means no sections; otherwise section 0 is the tab bar and section 1 the pager.
        return pages.isEmpty() ? 0 : 2;
    }

    @Override
    public int getRowCount(int sectionIndex) {
        if (sectionIndex == 0) {
            // The tab row exists only when the widget is a View and there are at least minTabCount
            // tabs.
            return tabView() != null && pages.size() >= minTabCount ? 1 : 0;
        }
        return 1;
    }

    @Override
    public int getViewType(int sectionIndex, int rowIndex) {
        return sectionIndex == 0 ? TYPE_TAB : TYPE_PAGER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        // Returns the existing widget or container instead of inflating; a view can have only one
        // parent, so it is detached from any earlier one first.
        View view = viewType == TYPE_TAB ? tabView() : pagerContainer;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Nothing to bind: the views hold their own content.
     */
    @Override
    public void updateView(View view, int sectionIndex, int rowIndex, ViewGroup parent) {
    }

    /**
     * One tab's page: a list of its agents with its own agent and cell managers.
     */
    private class TabPage implements AgentBridge {
        final TabConfigModel config;
        final AgentDataHub whiteBoard;
        final RecyclerView list;
        final SectionRecyclerCellManager cellManager;
        final DefaultAgentManager agentManager;
        /**
         * Set on first load so a page's agents are made at most once.
         */
        boolean loaded;

        TabPage(TabConfigModel config, AgentDataHub whiteBoard) {
            this.config = config;
            this.whiteBoard = whiteBoard;
            list = new RecyclerView(getContext());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            // Hidden until switchToPage selects this page.
            list.setVisibility(View.GONE);
            pagerContainer.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cellManager = new SectionRecyclerCellManager(getContext());
            cellManager.setAgentContainerView(list);
            // The page itself is the bridge, so its agents use this page's whiteboard and cell
            // manager.
            agentManager = new DefaultAgentManager(fragment, this, pageContainer, cellManager);
        }

        void load() {
            if (loaded) {
                return;
            }
            loaded = true;
            // Extra values go into the whiteboard before the agents are made, as strings; a null
            // key or value becomes "null".
            if (config.extraInfo != null) {
                for (Object entry : config.extraInfo.entrySet()) {
                    Map.Entry extra = (Map.Entry) entry;
                    whiteBoard.putString(String.valueOf(extra.getKey()), String.valueOf(extra.getValue()));
                }
            }
            agentManager.resetAgents(null, AgentConfigParser.getShieldConfig(config.moduleKeys));
        }

        void destroy() {
            // Only the agents are destroyed; the list stays in the container until setTabConfigs
            // clears it.
            agentManager.onDestroy();
        }

        @Override
        public AgentDataHub getWhiteBoard() {
            return whiteBoard;
        }

        @Override
        public CellManagerInterface getHostCellManager() {
            return cellManager;
        }

        @Override
        public boolean isLogin() {
            // Login and title-bar calls pass straight through to the host's bridge.
            return bridge.isLogin();
        }

        @Override
        public void gotoLogin() {
            bridge.gotoLogin();
        }

        @Override
        public void showTitlebar() {
            bridge.showTitlebar();
        }

        @Override
        public void hideTitlebar() {
            bridge.hideTitlebar();
        }

        @Override
        public void setTitleCustomView(View view, boolean center, boolean fill) {
            bridge.setTitleCustomView(view, center, fill);
        }

        @Override
        public void addRightViewItem(View view, String tag, View.OnClickListener listener) {
            bridge.addRightViewItem(view, tag, listener);
        }

        @Override
        public void removeAllRightViewItem() {
            bridge.removeAllRightViewItem();
        }

        @Override
        public void setTitlebarBackground(Drawable background) {
            bridge.setTitlebarBackground(background);
        }
    }
}
