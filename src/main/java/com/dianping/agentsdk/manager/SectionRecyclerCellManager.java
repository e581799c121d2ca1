/*
 * Flattens the agents into one list of Cell records and serves that list to the RecyclerView
 * through CellAdapter. resetAgents sorts the agents by index string, and notifyCellChanged
 * rebuilds the whole cell list, so a list position is just an index into cells and every lookup
 * scans it. Agent view types are mapped on first request to list view types, and each list type
 * remembers the cell that first asked for it so onCreateViewHolder can reach the right agent.
 * setAgentContainerView must run before the scrolling, hover-anchor and binding code, which all
 * use recyclerView.
 */
package com.dianping.agentsdk.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.framework.CellStatus;
import com.dianping.agentsdk.framework.ItemClickInterface;
import com.dianping.agentsdk.framework.SectionCellInterface;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerCellAdapter;
import com.dianping.shield.entity.AnchorCell;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.feature.HeaderFooterFeature;
import com.dianping.shield.feature.HoverAnchorListener;
import com.dianping.shield.feature.LoadingFeature;
import com.dianping.shield.feature.StatusViewProvider;
import com.dianping.shield.feature.TopPositionInterface;
import com.dianping.shield.node.adapter.hotzone.HotZone;
import com.dianping.shield.top.TopPositionAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Lays the agents' cells out in one RecyclerView: agents in index order, each agent's sections in
 * turn, a section's header cell before its rows and its footer cell after them. A module that is
 * loading, failed or empty shows one status cell instead (the host activity's status views when
 * it provides them), and one that loads more gets a status cell after its rows. Each agent
 * object's view types get list view types of their own, so a view made by one agent is never
 * bound by another.
 */
public class SectionRecyclerCellManager implements CellManagerInterface<RecyclerView> {
    protected final Context context;
    protected RecyclerView recyclerView;
    protected final ArrayList<AgentInterface> agents = new ArrayList<>();
    /**
     * One entry per list position, rebuilt from scratch on every change; nothing in it survives a
     * rebuild.
     */
    private final ArrayList<Cell> cells = new ArrayList<>();
    /**
     * Per agent object (identity, not equals), its cell key to list view type; keys look like
     * row/3, header/0 or a status kind's name.
     */
    private final IdentityHashMap<AgentInterface, HashMap<String, Integer>> viewTypes = new IdentityHashMap<>();
    /**
     * Indexed by list view type: the first cell that got this type, used for its agent and kind
     * when creating views. Together with viewTypeAgentTypes it only grows, so a type number keeps
     * its meaning across rebuilds.
     */
    private final ArrayList<Cell> viewTypeOwners = new ArrayList<>();
    /**
     * Parallel to viewTypeOwners: the agent's own view type for rows, headers and footers, null
     * for status cells.
     */
    private final ArrayList<Integer> viewTypeAgentTypes = new ArrayList<>();
    /**
     * Keyed by map kind and host name joined with a slash.
     */
    private final HashMap<String, Map<String, Integer>> reuseIdentifierMaps = new HashMap<>();
    /**
     * Each entry holds the agent, its listener and a map from target index to whether that target
     * was last seen inside the zone.
     */
    private final ArrayList<Object[]> hoverAnchorListeners = new ArrayList<>();
    private final CellAdapter adapter = new CellAdapter();
    private int leftSeparatorMargin;
    private int rightSeparatorMargin;
    private Drawable separatorDrawable;
    private int sectionHeaderHeight;
    private boolean hasExtraLastSectionFooter;

    /**
     * ROW, HEADER and FOOTER are the agent's own cells; the rest are status cells drawn by
     * statusView or by the agent's empty view.
     */
    private enum Kind {
        ROW, HEADER, FOOTER, LOADING, FAILED, EMPTY, LOADING_MORE, LOADING_MORE_FAILED
    }

    /**
     * row is -1 for a header and -2 for a footer; status cells carry section 0, row 0, which is
     * why getPosition also checks the kind.
     */
    private static class Cell {
        final AgentInterface agent;
        final Kind kind;
        final int section;
        final int row;

        Cell(AgentInterface agent, Kind kind, int section, int row) {
            this.agent = agent;
            this.kind = kind;
            this.section = section;
            this.row = row;
        }
    }

    public SectionRecyclerCellManager(Context context) {
        this.context = context;
    }

    @Override
    public void setAgentContainerView(RecyclerView containerView) {
        this.recyclerView = containerView;
        // A layout manager set by the caller is kept; only a list without one gets a vertical
        // LinearLayoutManager.
        if (containerView.getLayoutManager() == null) {
            containerView.setLayoutManager(new LinearLayoutManager(context));
        }
        containerView.setAdapter(adapter);
        containerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positive or zero dy is reported as UP and negative as DOWN, so a call with no
                // vertical movement still reports UP.
                dispatchHoverAnchors(dy >= 0 ? ScrollDirection.UP : ScrollDirection.DOWN);
            }
        });
    }

    @Override
    public void resetAgents(ArrayList<AgentInterface> newAgents) {
        agents.clear();
        agents.addAll(newAgents);
        // Indexes compare as strings, which matches group-then-item order for the zero-padded
        // indexes DefaultAgentManager builds; the sort is stable, so equal indexes keep their
        // incoming order.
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
        // The agent argument is not used: any agent's change rebuilds every agent's cells.
        notifyCellChanged();
    }

    @Override
    public void notifyCellChanged() {
        cells.clear();
        for (AgentInterface agent : agents) {
            addCells(agent);
        }
        // A full data-set change: the list treats every visible cell as changed and rebinds it.
        adapter.notifyDataSetChanged();
    }

    private void addCells(AgentInterface agent) {
        SectionCellInterface sectionCells = agent.getSectionCellInterface();
        // No cell interface means the agent contributes no cells at all, not even a status cell.
        if (sectionCells == null) {
            return;
        }
        if (sectionCells instanceof LoadingFeature) {
            CellStatus.LoadingStatus status = ((LoadingFeature) sectionCells).loadingStatus();
            // Loading, failed and empty each replace all of the module's cells with one status
            // cell; any other status falls through to the normal layout.
            if (status == CellStatus.LoadingStatus.LOADING || status == CellStatus.LoadingStatus.FAILED || status == CellStatus.LoadingStatus.EMPTY) {
                cells.add(new Cell(agent, status == CellStatus.LoadingStatus.LOADING ? Kind.LOADING
                        : status == CellStatus.LoadingStatus.FAILED ? Kind.FAILED : Kind.EMPTY, 0, 0));
                return;
            }
        }
        HeaderFooterFeature headerFooter = sectionCells instanceof HeaderFooterFeature ? (HeaderFooterFeature) sectionCells : null;
        // Example: sections 0 and 1 with 2 and 1 rows and a header only on section 0 give
        // header(0,-1), row(0,0), row(0,1), row(1,0).
        for (int section = 0; section < sectionCells.getSectionCount(); section++) {
            if (headerFooter != null && headerFooter.hasHeaderForSection(section)) {
                cells.add(new Cell(agent, Kind.HEADER, section, -1));
            }
            for (int row = 0; row < sectionCells.getRowCount(section); row++) {
                cells.add(new Cell(agent, Kind.ROW, section, row));
            }
            if (headerFooter != null && headerFooter.hasFooterForSection(section)) {
                cells.add(new Cell(agent, Kind.FOOTER, section, -2));
            }
        }
        if (sectionCells instanceof LoadingFeature) {
            CellStatus.LoadingMoreStatus more = ((LoadingFeature) sectionCells).loadingMoreStatus();
            // The loading-more cell comes after the last section's footer; other loading-more
            // statuses add nothing.
            if (more == CellStatus.LoadingMoreStatus.LOADING || more == CellStatus.LoadingMoreStatus.FAILED) {
                cells.add(new Cell(agent, more == CellStatus.LoadingMoreStatus.LOADING ? Kind.LOADING_MORE : Kind.LOADING_MORE_FAILED, 0, 0));
            }
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * The list position of an agent's cell (row -1 is the section's header, -2 its footer), or -1
     * when the agent does not show it.
     */
    public int getPosition(AgentInterface agent, int section, int row) {
        // A linear scan over all cells, so each lookup costs the list's length; status cells are
        // skipped so one at (0,0) never passes for row 0.
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            if (cell.agent == agent && cell.section == section && cell.row == row
                    && (cell.kind == Kind.ROW || cell.kind == Kind.HEADER || cell.kind == Kind.FOOTER)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The list position of an agent's first cell, or -1 when it shows none.
     */
    public int getFirstPosition(AgentInterface agent) {
        // Unlike getPosition this counts status cells, so a loading module's first position is its
        // status cell.
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).agent == agent) {
                return i;
            }
        }
        return -1;
    }

    public void scrollToPositionWithOffset(AgentInterface agent, int section, int row, int offset) {
        // A cell that is not shown gives -1, and scrollToListPosition then does nothing.
        scrollToListPosition(getPosition(agent, section, row), offset);
    }

    /**
     * Puts a list position offset px below the list's top; a negative offset scrolls past it.
     */
    public void scrollToListPosition(int position, int offset) {
        // Negative positions are ignored; with any other layout manager the offset is dropped and
        // the position is only scrolled into view.
        if (position >= 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        } else if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * The list positions of the cells that stick to the top, for the agents whose cells say so
     * through TopPositionInterface.
     */
    public ArrayList<Integer> getTopPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (AgentInterface agent : agents) {
            SectionCellInterface sectionCells = agent.getSectionCellInterface();
            if (sectionCells instanceof TopPositionInterface) {
                // A fresh TopPositionAgent per agent on each call, over an AgentSectionAdapter
                // wrapping the agent's cells.
                TopPositionAgent topPositionAgent = new TopPositionAgent(context, new AgentSectionAdapter(sectionCells), (TopPositionInterface) sectionCells);
                for (TopPositionAgent.TopPosition position : topPositionAgent.getTopPositions()) {
                    // A top cell the agent does not show, such as while its module is loading,
                    // adds -1 to the result.
                    positions.add(getPosition(agent, position.section, position.row));
                }
            }
        }
        return positions;
    }

    public void addHoverAnchorListener(AgentInterface agent, HoverAnchorListener listener) {
        // Each registration gets its own zone state, so registering one listener twice makes two
        // entries that fire independently.
        hoverAnchorListeners.add(new Object[]{agent, listener, new HashMap<Integer, Boolean>()});
    }

    public void removeHoverAnchorListener(HoverAnchorListener listener) {
        // Walks backwards so removing an entry does not shift the entries still to be checked;
        // every entry with this listener goes.
        for (int i = hoverAnchorListeners.size() - 1; i >= 0; i--) {
            if (hoverAnchorListeners.get(i)[1] == listener) {
                hoverAnchorListeners.remove(i);
            }
        }
    }

    /**
     * An anchor cell reaches its listener's hot zone when its view overlaps the zone (list
     * coordinates), and leaves it when it no longer does.
     */
    @SuppressWarnings("unchecked")
    private void dispatchHoverAnchors(ScrollDirection direction) {
        for (Object[] entry : hoverAnchorListeners) {
            HoverAnchorListener listener = (HoverAnchorListener) entry[1];
            HashMap<Integer, Boolean> inZone = (HashMap<Integer, Boolean>) entry[2];
            // Zone and targets are asked for anew on each scroll; a null zone or target list skips
            // this listener for this scroll.
            HotZone zone = listener.defineHotZone();
            ArrayList<AnchorCell> targets = listener.targetCells();
            for (int i = 0; targets != null && zone != null && i < targets.size(); i++) {
                AnchorCell anchor = targets.get(i);
                int row = anchor.cellType == CellType.HEADER ? -1 : anchor.cellType == CellType.FOOTER ? -2 : anchor.row;
                int position = getPosition((AgentInterface) entry[0], anchor.section, row);
                // A cell that is not laid out has no view and counts as outside the zone.
                View view = position < 0 ? null : recyclerView.getLayoutManager().findViewByPosition(position);
                // Inclusive overlap: a view from 100 to 200 with a zone from 200 to 300 is inside,
                // since its bottom touches the zone's start.
                boolean now = view != null && view.getTop() <= zone.endY && view.getBottom() >= zone.startY;
                // State is keyed by the target's index in the list, so a listener that reorders
                // its targets moves the state with the index, not with the cell.
                Boolean before = inZone.put(i, now);
                // Events fire only on change: reach on entering, including a first check that
                // finds it inside, out on leaving; staying in or out fires nothing.
                if (now && !Boolean.TRUE.equals(before)) {
                    listener.scrollReach(anchor, direction);
                } else if (!now && Boolean.TRUE.equals(before)) {
                    listener.scrollOut(anchor, direction);
                }
            }
        }
    }

    /**
     * Per agent (host name), the agent's own map of reuse identifiers to view types.
     */
    private Map<String, Integer> reuseIdentifierMap(String kind, String hostName) {
        // Created on first request and the same map returned after, so callers fill it in place; a
        // null host name uses the key kind/null.
        String key = kind + "/" + hostName;
        Map<String, Integer> map = reuseIdentifierMaps.get(key);
        if (map == null) {
            map = new HashMap<>();
            reuseIdentifierMaps.put(key, map);
        }
        return map;
    }

    public Map<String, Integer> getCellReuseIdentifierMap(String hostName) {
        return reuseIdentifierMap("cell", hostName);
    }

    public Map<String, Integer> getHeaderReuseIdentifierMap(String hostName) {
        return reuseIdentifierMap("header", hostName);
    }

    public Map<String, Integer> getFooterReuseIdentifierMap(String hostName) {
        return reuseIdentifierMap("footer", hostName);
    }

    public Map<String, Integer> getCellReuseIdentifierCellTypeMap(String hostName) {
        return reuseIdentifierMap("cellType", hostName);
    }

    public Map<String, Integer> getHeaderReuseIdentifierCellTypeMap(String hostName) {
        return reuseIdentifierMap("headerType", hostName);
    }

    public Map<String, Integer> getFooterReuseIdentifierCellTypeMap(String hostName) {
        return reuseIdentifierMap("footerType", hostName);
    }

    public void setLeftSeparatorMargin(float leftSeparatorMargin) {
        this.leftSeparatorMargin = (int) leftSeparatorMargin;
    }

    public void setRightSeparatorMargin(int rightSeparatorMargin) {
        this.rightSeparatorMargin = rightSeparatorMargin;
    }

    public void setSeparatorDrawable(Drawable separatorDrawable) {
        this.separatorDrawable = separatorDrawable;
    }

    public void setSectionHeaderHeight(int sectionHeaderHeight) {
        this.sectionHeaderHeight = sectionHeaderHeight;
    }

    public void setHasExtraLastSectionFooter(boolean hasExtraLastSectionFooter) {
        this.hasExtraLastSectionFooter = hasExtraLastSectionFooter;
    }

    private View statusView(Kind kind, ViewGroup parent) {
        // The host's status views are used only when the parent's context itself implements
        // StatusViewProvider.
        StatusViewProvider provider = parent.getContext() instanceof StatusViewProvider ? (StatusViewProvider) parent.getContext() : null;
        View view = null;
        if (provider != null) {
            view = kind == Kind.LOADING ? provider.loadingView() : kind == Kind.FAILED ? provider.loadingFailedView()
                    : kind == Kind.EMPTY ? provider.emptyView() : kind == Kind.LOADING_MORE ? provider.loadingMoreView()
                    : provider.loadingMoreFailedView();
        }
        // No provider, or a null from it, falls back to a centred TextView whose text depends on
        // the kind.
        if (view == null) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(kind == Kind.LOADING || kind == Kind.LOADING_MORE ? "正在加载..."
                    : kind == Kind.EMPTY ? "暂无数据" : "加载失败，点击重试");
            view = text;
        }
        return view;
    }

    private class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return cells.size();
        }

        @Override
        public int getItemViewType(int position) {
            Cell cell = cells.get(position);
            SectionCellInterface sectionCells = cell.agent.getSectionCellInterface();
            String key;
            Integer agentType = null;
            if (cell.kind == Kind.ROW) {
                agentType = sectionCells.getViewType(cell.section, cell.row);
                key = "row/" + agentType;
            } else if (cell.kind == Kind.HEADER) {
                // The cast holds because header and footer cells are only made when the agent's
                // cells implement HeaderFooterFeature.
                agentType = ((HeaderFooterFeature) sectionCells).getHeaderViewType(cell.section);
                key = "header/" + agentType;
            } else if (cell.kind == Kind.FOOTER) {
                agentType = ((HeaderFooterFeature) sectionCells).getFooterViewType(cell.section);
                key = "footer/" + agentType;
            } else {
                // Status cells get one type per kind and agent, keyed by the kind's name.
                key = cell.kind.name();
            }
            HashMap<String, Integer> agentTypes = viewTypes.get(cell.agent);
            if (agentTypes == null) {
                agentTypes = new HashMap<>();
                viewTypes.put(cell.agent, agentTypes);
            }
            Integer type = agentTypes.get(key);
            if (type == null) {
                // Example: agent A rows of types 0 and 3, then agent B rows of type 0, give list
                // types 0, 1 and 2 in that order, since a new type is the current count of owners.
                type = viewTypeOwners.size();
                agentTypes.put(key, type);
                viewTypeOwners.add(cell);
                viewTypeAgentTypes.add(agentType);
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The owner cell's agent creates the view for every cell of this type, which works
            // because list types are never shared between agent objects.
            Cell owner = viewTypeOwners.get(viewType);
            SectionCellInterface sectionCells = owner.agent.getSectionCellInterface();
            View view;
            if (owner.kind == Kind.ROW) {
                view = sectionCells.onCreateView(parent, viewTypeAgentTypes.get(viewType));
            } else if (owner.kind == Kind.HEADER) {
                HeaderFooterFeature headerFooter = (HeaderFooterFeature) sectionCells;
                view = headerFooter.onCreateHeaderView(parent, viewTypeAgentTypes.get(viewType));
            } else if (owner.kind == Kind.FOOTER) {
                HeaderFooterFeature headerFooter = (HeaderFooterFeature) sectionCells;
                view = headerFooter.onCreateFooterView(parent, viewTypeAgentTypes.get(viewType));
            } else if (owner.kind == Kind.EMPTY && ((LoadingFeature) sectionCells).emptyView() != null) {
                view = ((LoadingFeature) sectionCells).emptyView();
            } else {
                view = statusView(owner.kind, parent);
            }
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Cell cell = cells.get(position);
            SectionCellInterface sectionCells = cell.agent.getSectionCellInterface();
            View view = holder.itemView;
            // Holders are reused across cells of the same type, so any click listener from a
            // previous cell is removed before binding.
            view.setOnClickListener(null);
            if (cell.kind == Kind.ROW) {
                // Rows, headers and footers are bound with the list itself as parent.
                sectionCells.updateView(view, cell.section, cell.row, recyclerView);
                final ItemClickInterface.ItemClickListener listener = sectionCells instanceof ItemClickInterface
                        ? ((ItemClickInterface) sectionCells).getOnItemClickListener() : null;
                if (listener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(v, cell.section, cell.row);
                        }
                    });
                }
            } else if (cell.kind == Kind.HEADER) {
                ((HeaderFooterFeature) sectionCells).updateHeaderView(view, cell.section, recyclerView);
            } else if (cell.kind == Kind.FOOTER) {
                ((HeaderFooterFeature) sectionCells).updateFooterView(view, cell.section, recyclerView);
            } else if (cell.kind == Kind.FAILED) {
                // A failed module's status cell retries on tap with the listener the module gives.
                view.setOnClickListener(((LoadingFeature) sectionCells).loadingRetryListener());
            } else if (cell.kind == Kind.LOADING_MORE_FAILED) {
                view.setOnClickListener(((LoadingFeature) sectionCells).loadingMoreRetryListener());
            }
            // Both loading-more cells report the module's current loading-more status to it on
            // every bind.
            if (cell.kind == Kind.LOADING_MORE || cell.kind == Kind.LOADING_MORE_FAILED) {
                ((LoadingFeature) sectionCells).onBindView(((LoadingFeature) sectionCells).loadingMoreStatus());
            }
        }
    }

    /**
     * One agent's cells as a section adapter, for the features that work on an agent's sections.
     */
    private static class AgentSectionAdapter extends SectionRecyclerCellAdapter<RecyclerView.ViewHolder> {
        private final SectionCellInterface sectionCells;

        AgentSectionAdapter(SectionCellInterface sectionCells) {
            super(null);
            this.sectionCells = sectionCells;
        }

        @Override
        public int getSectionCount() {
            // Counts come straight from the agent, so the wrapper follows its current state on
            // every call.
            return sectionCells.getSectionCount();
        }

        @Override
        public int getRowCount(int section) {
            return sectionCells.getRowCount(section);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(sectionCells.onCreateView(parent, viewType)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions are split into section and row by the base adapter; no parent is passed.
            sectionCells.updateView(holder.itemView, getSectionIndex(position), getRowIndex(position), null);
        }
    }
}
