/*
 * Checks how TopPositionAgent turns two sources of sticky rules into TopPosition entries over an
 * adapter of two sections of two rows. AgentTopFeature marks whole sections and gives a set-top
 * offset. TopPositionInterface describes single cells with offset, z-position, start and stop
 * rules and a stage listener. Each test reads the resulting TopPosition fields, so any change in
 * how a source maps onto them shows up here.
 */
package com.dianping.shield.top;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.framework.SetTopParams;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerCellAdapter;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.feature.AgentTopFeature;
import com.dianping.shield.feature.TopPositionInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopPositionRulesTest {

    /**
     * Two sections of two rows.
     */
    static class TwoByTwo extends SectionRecyclerCellAdapter<RecyclerView.ViewHolder> {
        TwoByTwo() {
            super(null);
        }

        @Override
        public int getSectionCount() {
            return 2;
        }

        @Override
        public int getRowCount(int section) {
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so a bare View is wrapped in an empty anonymous
            // subclass.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void featurePositionsCarryTheSetTopOffsetAsOffset() {
        // The activity is only built, not set up, because the agent needs a context but no visible
        // window.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        TopPositionAgent agent = new TopPositionAgent(activity, new TwoByTwo(), null);
        agent.setAgentTopFeature(new AgentTopFeature() {
            @Override
            public boolean isTopView(int sectionIndex) {
                // Only section 1 is marked as a top view.
                return sectionIndex == 1;
            }

            @Override
            public SetTopParams getSetTopParams(int sectionIndex) {
                return new SetTopParams(12);
            }
        });

        ArrayList<TopPositionAgent.TopPosition> positions = agent.getTopPositions();
        // The one marked section yields two entries. The first carries section 1, the 12 from
        // SetTopParams as its offset, height 0 and start type SELF.
        assertEquals(2, positions.size());
        assertEquals(1, positions.get(0).section);
        assertEquals(12, positions.get(0).offset);
        assertEquals(0, positions.get(0).height);
        assertEquals(TopPositionInterface.AutoStartTop.SELF, positions.get(0).startType);
    }

    @Test
    public void interfacePositionsCarryTheInfoTheCellGives() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final TopPositionInterface.TopStageListener listener = new TopPositionInterface.TopStageListener() {
            @Override
            public void onTopStageChanged(CellType cellType, int section, int row, com.dianping.shield.layoutmanager.TopLinearLayoutManager.TopState stage) {
            }
        };
        // Only section 0, row 1 gets info, so exactly one position is expected.
        TopPositionAgent agent = new TopPositionAgent(activity, new TwoByTwo(), new TopPositionInterface() {
            @Override
            public TopPositionInfo getTopPositionInfo(CellType cellType, int section, int row) {
                if (section != 0 || row != 1) {
                    return null;
                }
                TopPositionInfo info = new TopPositionInfo();
                info.offset = 5;
                info.zPosition = 3;
                info.autoStartTop = AutoStartTop.ALWAYS;
                info.autoStopTop = AutoStopTop.SECTION;
                info.topStageListener = listener;
                return info;
            }
        });

        TopPositionAgent.TopPosition position = agent.getTopPositions().get(0);
        assertEquals(1, agent.getTopPositions().size());
        assertEquals(5, position.offset);
        // The cell's zPosition of 3 arrives as the position's height, and its stage listener is
        // carried as extraInfo.
        assertEquals(3, position.height);
        assertEquals(TopPositionInterface.AutoStartTop.ALWAYS, position.startType);
        assertEquals(TopPositionInterface.AutoStopTop.SECTION, position.stopType);
        assertEquals(listener, position.extraInfo);
    }
}
