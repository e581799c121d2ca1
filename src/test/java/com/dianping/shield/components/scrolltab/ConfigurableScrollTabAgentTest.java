/*
 * Tests tab agents inside a page started by CommonShieldFragmentTest.startPage. tab_shop and
 * tab_card are both registered to LabelAgent, so each row's text shows which agent made it.
 * TwoTabAgent sets two tab configs when it is created, and the first test reads the visible pager
 * page's rows before and after switchToPage. TabBarAgent acts as its own tab bar and keeps the
 * click listener and the selected position it receives, so the second test can tap a tab by
 * calling that listener directly.
 */
package com.dianping.shield.components.scrolltab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.shield.AgentsRegisterMapping;
import com.dianping.shield.components.ConfigurableTabAgent;
import com.dianping.shield.components.ScrollTabHost;
import com.dianping.shield.components.model.TabConfig;
import com.dianping.shield.components.scrolltab.model.TabConfigModel;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.dianping.voyager.fragment.CommonShieldFragment;
import com.dianping.voyager.fragment.CommonShieldFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ConfigurableScrollTabAgentTest {

    /**
     * Two tabs: "shop" with the agent registered as tab_shop, "card" with tab_card; pages are made
     * when first shown.
     */
    public static class TwoTabAgent extends ConfigurableScrollTabAgent {
        public TwoTabAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageConfig) {
            super(fragment, bridge, pageConfig);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TabConfigModel shop = new TabConfigModel("0", "shop");
            // Module keys nest one list per group, and here that group holds just this tab's one
            // agent key.
            shop.setModuleKeys(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList("tab_shop")))));
            TabConfigModel card = new TabConfigModel("1", "card");
            card.setModuleKeys(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList("tab_card")))));
            // Sets both tabs, with index 0 as the tab shown first.
            setTabConfigs(Arrays.asList(shop, card), 0, true, true);
        }
    }

    /**
     * A tab agent that is its own tab bar, as PicassoTabAgent is; it keeps the click listener it is
     * given and the tab it is told to select.
     */
    public static class TabBarAgent extends ConfigurableTabAgent implements ScrollTabHost {
        /**
         * The base agent fills this through setOnTabClickedListener, and it stays null until the
         * tabs are set.
         */
        OnTabClickedListener clicks;
        /**
         * Stays -1 until a setSelected call arrives.
         */
        int selected = -1;

        public TabBarAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageConfig) {
            super(fragment, bridge, pageConfig);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Passing itself as the tab widget makes this agent receive the tab bar calls below.
            setTabWidgets(this);
        }

        @Override
        public void setTabs(String[] tabs) {
        }

        @Override
        public void setSelected(int position) {
            selected = position;
        }

        @Override
        public void setVisibility(int visibility) {
        }

        @Override
        public void setOnTabClickedListener(OnTabClickedListener listener) {
            clicks = listener;
        }
    }

    /**
     * Builds a TabConfig in which both the full key list and the module keys hold one group with
     * the single key.
     */
    private static TabConfig tab(String id, String key) {
        TabConfig tab = new TabConfig(id);
        tab.allModuleKeys.add(new ArrayList<>(Arrays.asList(key)));
        tab.moduleKeys.add(new ArrayList<>(Arrays.asList(key)));
        return tab;
    }

    private static List<String> visiblePageRows(ConfigurableScrollTabAgent agent) {
        List<String> rows = new ArrayList<>();
        // Pages that are not visible are skipped, so only the current tab's rows are read.
        for (int i = 0; i < agent.getPagerContainer().getChildCount(); i++) {
            RecyclerView page = (RecyclerView) agent.getPagerContainer().getChildAt(i);
            if (page.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Each page is measured and laid out at 480x2000 by hand so the RecyclerView creates
            // its children before they are read.
            page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 480, 2000);
            for (int j = 0; j < page.getChildCount(); j++) {
                rows.add(((TextView) page.getChildAt(j)).getText().toString());
            }
        }
        return rows;
    }

    // agent page: a tab switch shows the other agents' cells
    @Test
    public void tabSwitchShowsTheOtherTabsAgents() {
        AgentsRegisterMapping.getInstance().registerAgent("tab_shop", CommonShieldFragmentTest.LabelAgent.class);
        AgentsRegisterMapping.getInstance().registerAgent("tab_card", CommonShieldFragmentTest.LabelAgent.class);
        ArrayList<ShieldConfigInfo> group = new ArrayList<>(Arrays.asList(new ShieldConfigInfo("tabs", TwoTabAgent.class)));
        CommonShieldFragment fragment = CommonShieldFragmentTest.startPage(new ArrayList<>(Arrays.asList(group)));
        ConfigurableScrollTabAgent agent = (ConfigurableScrollTabAgent) fragment.getAgentManager().findAgent("tabs");

        // The shop tab's agent makes two rows, sections s0 and s1, each with row r0. After the
        // switch the card agent makes the same two rows, and the current page is 1.
        assertEquals(Arrays.asList("tab_shop s0 r0", "tab_shop s1 r0"), visiblePageRows(agent));
        agent.switchToPage(1);
        assertEquals(Arrays.asList("tab_card s0 r0", "tab_card s1 r0"), visiblePageRows(agent));
        assertEquals(1, agent.getCurrentPage());
    }

    @Test
    public void aTabTapScrollsToTheTabsFirstAgent() {
        AgentsRegisterMapping.getInstance().registerAgent("tab_shop", CommonShieldFragmentTest.LabelAgent.class);
        AgentsRegisterMapping.getInstance().registerAgent("tab_card", CommonShieldFragmentTest.LabelAgent.class);
        ArrayList<ShieldConfigInfo> group = new ArrayList<>(Arrays.asList(new ShieldConfigInfo("tabs", TabBarAgent.class)));
        CommonShieldFragment fragment = CommonShieldFragmentTest.startPage(new ArrayList<>(Arrays.asList(group)));
        TabBarAgent agent = (TabBarAgent) fragment.getAgentManager().findAgent("tabs");
        // resetTabConfig hands the tab bar its click listener. Tapping tab 1 through that listener
        // must then lead the agent to select tab 1.
        agent.resetTabConfig(new ArrayList<>(Arrays.asList(tab("shop", "tab_shop"), tab("card", "tab_card"))));

        assertNotNull(agent.clicks);
        agent.clicks.onTabClicked(1);
        assertEquals(1, agent.selected);
    }
}
