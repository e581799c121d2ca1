/*
 * Checks that a page's sticky cells are collected into the cell manager's list of top positions. A
 * page with two label agents is started, and the second agent implements TopPositionInterface to
 * ask for one of its cells to stick. The list then holds that cell's adapter position.
 */
package com.dianping.shield.top;

import android.support.v4.app.Fragment;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.manager.SectionRecyclerCellManager;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.feature.TopPositionInterface;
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
public class TopPositionAgentTest {

    /**
     * A label agent whose second section's first row sticks to the top, 8 px below the others.
     */
    public static class StickyAgent extends CommonShieldFragmentTest.LabelAgent implements TopPositionInterface {
        public StickyAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageConfig) {
            super(fragment, bridge, pageConfig);
        }

        @Override
        public TopPositionInfo getTopPositionInfo(CellType cellType, int section, int row) {
            // A null return means the cell does not stick, so section 1, row 0 is the agent's only
            // sticky cell.
            if (section != 1 || row != 0) {
                return null;
            }
            TopPositionInfo info = new TopPositionInfo();
            // The cell sticks 8 px below whatever is already stuck, with z-position 2.
            info.offset = 8;
            info.zPosition = 2;
            return info;
        }
    }

    // SHIELD-6
    @Test
    public void stickyCellsOfThePageAreListedAtTheirListPositions() {
        ArrayList<ShieldConfigInfo> group = new ArrayList<>(Arrays.asList(
                new ShieldConfigInfo("head", CommonShieldFragmentTest.LabelAgent.class),
                new ShieldConfigInfo("sticky", StickyAgent.class)));
        CommonShieldFragment fragment = CommonShieldFragmentTest.startPage(new ArrayList<>(Arrays.asList(group)));

        // The expected 3 counts the cells laid out before the sticky one, so it depends on the
        // rows LabelAgent creates for both agents.
        assertEquals(Arrays.asList(3), ((SectionRecyclerCellManager) fragment.getHostCellManager()).getTopPositions());
    }
}
