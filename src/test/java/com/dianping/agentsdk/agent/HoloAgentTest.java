/*
 * Checks that a HoloAgent can act as a container: it builds its own child agents from a group
 * config, and their cells appear in the host page after a sibling agent's cells. ContainerAgent
 * makes its two label-agent children in onCreate from the single group that generaterConfigs
 * returns. The test starts a page holding a "head" label agent followed by the container and
 * compares the rendered rows. It then asks the container to scroll to one of its sections, and
 * lays the list out so the scroll takes effect. findList digs the RecyclerView out of the
 * fragment's view tree for that final check.
 */
package com.dianping.agentsdk.agent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentConfig;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.shield.entity.ScrollScope;
import com.dianping.shield.entity.ScrollScopeInfo;
import com.dianping.shield.framework.AgentGroupConfig;
import com.dianping.shield.framework.AgentGroupItem;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.dianping.voyager.fragment.CommonShieldFragment;
import com.dianping.voyager.fragment.CommonShieldFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HoloAgentTest {

    /**
     * An agent whose two children (label agents "inner_a" and "inner_b") are made on create.
     */
    public static class ContainerAgent extends HoloAgent {
        /**
         * The page builds agents reflectively from ShieldConfigInfo, so this three-argument
         * constructor is the one it needs.
         */
        public ContainerAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageConfig) {
            super(fragment, bridge, pageConfig);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Children are created here from generaterConfigs, and the first row assertion in the
            // test depends on them already existing when the page renders.
            resetAgents(null);
        }

        @Override
        public ArrayList<AgentConfig> generaterConfigs() {
            // Holds one group (the outer list) of two items; the inner order puts every inner_a
            // row before every inner_b row.
            final ArrayList<ArrayList<AgentGroupItem>> groups = new ArrayList<>();
            groups.add(new ArrayList<AgentGroupItem>(Arrays.asList(
                    new AgentGroupItem("inner_a", CommonShieldFragmentTest.LabelAgent.class),
                    new AgentGroupItem("inner_b", CommonShieldFragmentTest.LabelAgent.class))));
            ArrayList<AgentConfig> configs = new ArrayList<>();
            // shouldShow always returns true, so the group is never filtered out, and each call
            // hands back the same groups list.
            configs.add(new AgentGroupConfig() {
                @Override
                public boolean shouldShow() {
                    return true;
                }

                @Override
                public ArrayList<ArrayList<AgentGroupItem>> getAgentGroupConfig() {
                    return groups;
                }
            });
            return configs;
        }
    }

    /**
     * Depth-first search that returns the first RecyclerView found in child order, or null if the
     * tree has none; the loop condition stops at non-ViewGroup leaves before any cast.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void containerAgentShowsItsChildAgentsCellsAndScrollsToThem() {
        ArrayList<ShieldConfigInfo> group = new ArrayList<>(Arrays.asList(
                new ShieldConfigInfo("head", CommonShieldFragmentTest.LabelAgent.class),
                new ShieldConfigInfo("container", ContainerAgent.class)));
        CommonShieldFragment fragment = CommonShieldFragmentTest.startPage(new ArrayList<>(Arrays.asList(group)));

        // Each label agent shows two sections of one row, labelled "<key> s<section> r<row>"; head
        // comes first as the first config entry, followed by the container's children in their
        // group order.
        assertEquals(Arrays.asList("head s0 r0", "head s1 r0", "inner_a s0 r0", "inner_a s1 r0", "inner_b s0 r0", "inner_b s1 r0"),
                CommonShieldFragmentTest.shownRows(fragment));

        HoloAgent container = (HoloAgent) fragment.getAgentManager().findAgent("container");
        // Section index 2 is counted within the container: inner_a s0, inner_a s1, inner_b s0, so
        // the target is inner_b's first section, row 0.
        container.scrollToNode(2, 0, new ScrollScopeInfo(ScrollScope.ROW, false), 0, false);
        RecyclerView list = findList(fragment.getView());
        // The list is measured at an exact 480x10 and laid out by hand so the pending scroll is
        // applied; the height is so small that only the target row starts the visible range.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10);
        // Position 4 follows from the rows: head takes 0-1 and inner_a takes 2-3, so the
        // container's section 2 starts at adapter position 4.
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
