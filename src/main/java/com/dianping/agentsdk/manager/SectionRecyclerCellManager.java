package com.dianping.agentsdk.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.framework.SectionCellInterface;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerCellAdapter;
import com.dianping.shield.feature.TopPositionInterface;
import com.dianping.shield.top.TopPositionAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * Lays the agents' sections out in one RecyclerView: agents in index order, each agent's sections
 * and rows in turn. Each agent object's view types get view types of their own in the list, so a
 * view made by one agent is never bound by another.
 */
public class SectionRecyclerCellManager implements CellManagerInterface<RecyclerView> {
    protected final Context context;
    protected RecyclerView recyclerView;
    protected final ArrayList<AgentInterface> agents = new ArrayList<>();
    private final IdentityHashMap<AgentInterface, HashMap<Integer, Integer>> viewTypes = new IdentityHashMap<>();
    private final ArrayList<Object[]> viewTypeOwners = new ArrayList<>();
    private final CellAdapter adapter = new CellAdapter();

    public SectionRecyclerCellManager(Context context) {
        this.context = context;
    }

    @Override
    public void setAgentContainerView(RecyclerView containerView) {
        this.recyclerView = containerView;
        if (containerView.getLayoutManager() == null) {
            containerView.setLayoutManager(new LinearLayoutManager(context));
        }
        containerView.setAdapter(adapter);
    }

    @Override
    public void resetAgents(ArrayList<AgentInterface> newAgents) {
        agents.clear();
        agents.addAll(newAgents);
        Collections.sort(agents, new Comparator<AgentInterface>() {
            @Override
            public int compare(AgentInterface a, AgentInterface b) {
                return a.getIndex().compareTo(b.getIndex());
            }
        });
        notifyCellChanged();
    }

    @Override
    public void updateAgentCell(AgentInterface agent) {
        notifyCellChanged();
    }

    @Override
    public void notifyCellChanged() {
        adapter.notifyDataSetChanged();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * The list positions of the cells that stick to the top, for the agents whose cells say so
     * through TopPositionInterface.
     */
    public ArrayList<Integer> getTopPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        int agentStart = 0;
        for (AgentInterface agent : agents) {
            SectionCellInterface cells = agent.getSectionCellInterface();
            if (cells == null) {
                continue;
            }
            AgentSectionAdapter agentAdapter = new AgentSectionAdapter(cells);
            if (cells instanceof TopPositionInterface) {
                TopPositionAgent topPositionAgent = new TopPositionAgent(context, agentAdapter, (TopPositionInterface) cells);
                for (TopPositionAgent.TopPosition position : topPositionAgent.getTopPositions()) {
                    positions.add(agentStart + agentAdapter.getAdapterPosition(position.section, position.row));
                }
            }
            agentStart += agentAdapter.getItemCount();
        }
        return positions;
    }

    /**
     * One agent's cells as a section adapter, for the features that work on an agent's sections.
     */
    private static class AgentSectionAdapter extends SectionRecyclerCellAdapter<RecyclerView.ViewHolder> {
        private final SectionCellInterface cells;

        AgentSectionAdapter(SectionCellInterface cells) {
            super(null);
            this.cells = cells;
        }

        @Override
        public int getSectionCount() {
            return cells.getSectionCount();
        }

        @Override
        public int getRowCount(int section) {
            return cells.getRowCount(section);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(cells.onCreateView(parent, viewType)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            cells.updateView(holder.itemView, getSectionIndex(position), getRowIndex(position), null);
        }
    }

    /**
     * The agent, section and row shown at a list position, or null past the end.
     */
    public Object[] getCellAt(int position) {
        for (AgentInterface agent : agents) {
            SectionCellInterface cells = agent.getSectionCellInterface();
            if (cells == null) {
                continue;
            }
            for (int section = 0; section < cells.getSectionCount(); section++) {
                int rows = cells.getRowCount(section);
                if (position < rows) {
                    return new Object[]{agent, section, position};
                }
                position -= rows;
            }
        }
        return null;
    }

    private class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            int count = 0;
            for (AgentInterface agent : agents) {
                SectionCellInterface cells = agent.getSectionCellInterface();
                for (int section = 0; cells != null && section < cells.getSectionCount(); section++) {
                    count += cells.getRowCount(section);
                }
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            Object[] cell = getCellAt(position);
            AgentInterface agent = (AgentInterface) cell[0];
            int localType = agent.getSectionCellInterface().getViewType((Integer) cell[1], (Integer) cell[2]);
            HashMap<Integer, Integer> agentTypes = viewTypes.get(agent);
            if (agentTypes == null) {
                agentTypes = new HashMap<>();
                viewTypes.put(agent, agentTypes);
            }
            Integer type = agentTypes.get(localType);
            if (type == null) {
                type = viewTypeOwners.size();
                agentTypes.put(localType, type);
                viewTypeOwners.add(new Object[]{agent, localType});
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Object[] owner = viewTypeOwners.get(viewType);
            View view = ((AgentInterface) owner[0]).getSectionCellInterface().onCreateView(parent, (Integer) owner[1]);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object[] cell = getCellAt(position);
            ((AgentInterface) cell[0]).getSectionCellInterface().updateView(holder.itemView, (Integer) cell[1], (Integer) cell[2], recyclerView);
        }
    }
}
