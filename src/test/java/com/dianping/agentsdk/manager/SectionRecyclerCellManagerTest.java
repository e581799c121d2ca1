/*
 * Checks how SectionRecyclerCellManager renders an agent that has both a loading feature and a
 * header/footer feature. LoadingAgent reads its loading status from the whiteboard key "status",
 * counts taps on the failure cell, and gives only section 1 a text header and footer. The test
 * changes the status between FAILED and DONE and calls updateAgentCell after each change so the
 * manager rebuilds the rows. It then checks the shown rows, the retry callback, and the adapter
 * position of a row that sits after a header.
 */
package com.dianping.agentsdk.manager;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.CellStatus;
import com.dianping.shield.feature.HeaderFooterFeature;
import com.dianping.shield.feature.LoadingFeature;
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
public class SectionRecyclerCellManagerTest {

    /**
     * A label agent that loads first (status from the whiteboard key "status"), retries on a tap
     * of the failed cell, and has a header and a footer on its second section.
     */
    public static class LoadingAgent extends CommonShieldFragmentTest.LabelAgent implements LoadingFeature, HeaderFooterFeature {
        /**
         * Incremented by every listener from loadingRetryListener; the test reads it after
         * clicking the failure cell.
         */
        int retries;

        public LoadingAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageConfig) {
            super(fragment, bridge, pageConfig);
        }

        @Override
        public CellStatus.LoadingStatus loadingStatus() {
            // With no "status" key the agent reports DONE and shows its sections. valueOf throws
            // IllegalArgumentException for any string that is not a LoadingStatus constant name.
            return CellStatus.LoadingStatus.valueOf(getWhiteBoard().getString("status", "DONE"));
        }

        @Override
        public CellStatus.LoadingMoreStatus loadingMoreStatus() {
            // Load-more status is fixed at DONE, so only the main loading status varies in these
            // tests.
            return CellStatus.LoadingMoreStatus.DONE;
        }

        @Override
        public View.OnClickListener loadingRetryListener() {
            // A new listener is built on each call, but every one of them increments the same
            // retries field.
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retries++;
                }
            };
        }

        @Override
        public View.OnClickListener loadingMoreRetryListener() {
            return null;
        }

        @Override
        public void onBindView(CellStatus.LoadingMoreStatus status) {
        }

        @Override
        public View emptyView() {
            return null;
        }

        @Override
        public boolean hasHeaderForSection(int sectionIndex) {
            // Only section 1 has a header; section 0 is rendered without one.
            return sectionIndex == 1;
        }

        @Override
        public int getHeaderViewType(int sectionIndex) {
            // A single header view type, index 0, matching the count of 1 below.
            return 0;
        }

        @Override
        public int getHeaderViewTypeCount() {
            return 1;
        }

        @Override
        public View onCreateHeaderView(ViewGroup parent, int viewType) {
            // A plain TextView whose text, set in updateHeaderView as "header <section>", is what
            // shownRows reports.
            return new TextView(parent.getContext());
        }

        /**
         * The header text carries the section index, so a misplaced header shows up in the row
         * list check.
         */
        @Override
        public void updateHeaderView(View headerView, int sectionIndex, ViewGroup parent) {
            ((TextView) headerView).setText("header " + sectionIndex);
        }

        @Override
        public boolean hasFooterForSection(int sectionIndex) {
            // Like the header, only section 1 gets a footer, so it is the only section framed on
            // both sides.
            return sectionIndex == 1;
        }

        @Override
        public int getFooterViewType(int sectionIndex) {
            return 0;
        }

        @Override
        public int getFooterViewTypeCount() {
            return 1;
        }

        @Override
        public View onCreateFooterView(ViewGroup parent, int viewType) {
            // The footer's text is set in updateFooterView to "footer <section>", the value
            // shownRows reads.
            return new TextView(parent.getContext());
        }

        @Override
        public void updateFooterView(View footerView, int sectionIndex, ViewGroup parent) {
            ((TextView) footerView).setText("footer " + sectionIndex);
        }
    }

    @Test
    public void failedModuleShowsARetryCellThenItsSectionsWithHeaderAndFooter() {
        ArrayList<ShieldConfigInfo> group = new ArrayList<>(Arrays.asList(new ShieldConfigInfo("orders", LoadingAgent.class)));
        CommonShieldFragment fragment = CommonShieldFragmentTest.startPage(new ArrayList<>(Arrays.asList(group)));
        LoadingAgent agent = (LoadingAgent) fragment.getAgentManager().findAgent("orders");

        // Writing the whiteboard alone does not redraw anything; updateAgentCell makes the manager
        // query loadingStatus again.
        fragment.getWhiteBoard().putString("status", "FAILED");
        agent.updateAgentCell();
        // In the FAILED state the agent's sections are replaced by one failure row carrying the
        // retry prompt text.
        assertEquals(Arrays.asList("加载失败，点击重试"), CommonShieldFragmentTest.shownRows(fragment));
        // The list is reached through the manager's recyclerView field, which is available when
        // the host cell manager is a SectionRecyclerCellManager.
        RecyclerView list = fragment.getHostCellManager() instanceof SectionRecyclerCellManager
                ? ((SectionRecyclerCellManager) fragment.getHostCellManager()).recyclerView : null;
        // Child 0 is the single failure row, and clicking it runs the retry listener once.
        list.getChildAt(0).performClick();
        assertEquals(1, agent.retries);

        fragment.getWhiteBoard().putString("status", "DONE");
        agent.updateAgentCell();
        // Section 0 has no header or footer; section 1's row sits between its header and footer.
        assertEquals(Arrays.asList("orders s0 r0", "header 1", "orders s1 r0", "footer 1"), CommonShieldFragmentTest.shownRows(fragment));
        // The header counts as a row: "orders s0 r0" is 0 and "header 1" is 1, so section 1 row 0
        // maps to adapter position 2.
        assertEquals(2, ((SectionRecyclerCellManager) fragment.getHostCellManager()).getPosition(agent, 1, 0));
    }
}
