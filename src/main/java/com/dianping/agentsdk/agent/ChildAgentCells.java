/*
 * Every section lookup walks the children in order, subtracting each child's section count until
 * the index falls inside one. View types are packed as child index times TYPES_PER_CHILD plus the
 * child's own type, so onCreateView can unpack them. A child without cells counts as zero
 * sections. The child list changes only in resetAgents, which then asks the parent to refresh.
 */
package com.dianping.agentsdk.agent;

import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.framework.SectionCellInterface;

import java.util.ArrayList;

/**
 * The cells of an agent's child agents, shown as the parent's own: the children's sections in
 * turn. It is the children's cell manager, so a child's update updates the parent.
 */
class ChildAgentCells implements CellManagerInterface<ViewGroup>, SectionCellInterface {
    /**
     * Each child's view types must lie in 0 to 999, or they would be read back as the next
     * child's. E.g. child 2 with type 5 gives 2005, which onCreateView splits into child 2, type
     * 5.
     */
    private static final int TYPES_PER_CHILD = 1000;

    private final HoloAgent parent;
    private final ArrayList<AgentInterface> children = new ArrayList<>();

    ChildAgentCells(HoloAgent parent) {
        this.parent = parent;
    }

    @Override
    public void setAgentContainerView(ViewGroup containerView) {
    }

    @Override
    public void resetAgents(ArrayList<AgentInterface> agents) {
        // Copies the elements, so later changes to the caller's list do not reach here; the parent
        // then redraws with the new children.
        children.clear();
        children.addAll(agents);
        parent.updateAgentCell();
    }

    @Override
    public void updateAgentCell(AgentInterface agent) {
        parent.updateAgentCell();
    }

    @Override
    public void notifyCellChanged() {
        parent.updateAgentCell();
    }

    /**
     * The child showing a section of the parent, as {child index, section of the child}.
     */
    private int[] childSection(int sectionIndex) {
        for (int i = 0; i < children.size(); i++) {
            SectionCellInterface cells = children.get(i).getSectionCellInterface();
            // A child whose getSectionCellInterface is null contributes no sections.
            int count = cells == null ? 0 : cells.getSectionCount();
            // E.g. children with 2 and 3 sections: index 3 is not below 2, becomes 1, which is
            // below 3, giving {1, 1}.
            if (sectionIndex < count) {
                return new int[]{i, sectionIndex};
            }
            sectionIndex -= count;
        }
        // An index at or beyond the total section count yields null.
        return null;
    }

    private SectionCellInterface cellsOf(int childIndex) {
        return children.get(childIndex).getSectionCellInterface();
    }

    @Override
    public int getSectionCount() {
        int count = 0;
        for (AgentInterface child : children) {
            count += child.getSectionCellInterface() == null ? 0 : child.getSectionCellInterface().getSectionCount();
        }
        return count;
    }

    @Override
    public int getRowCount(int sectionIndex) {
        int[] at = childSection(sectionIndex);
        return cellsOf(at[0]).getRowCount(at[1]);
    }

    @Override
    public int getViewType(int sectionIndex, int rowIndex) {
        int[] at = childSection(sectionIndex);
        // The child's type is offset by its index so types from different children never collide.
        return at[0] * TYPES_PER_CHILD + cellsOf(at[0]).getViewType(at[1], rowIndex);
    }

    @Override
    public int getViewTypeCount() {
        // Counts every slot reserved, 1000 per child, not the types actually used.
        return children.size() * TYPES_PER_CHILD;
    }

    @Override
    public View onCreateView(ViewGroup parentView, int viewType) {
        return cellsOf(viewType / TYPES_PER_CHILD).onCreateView(parentView, viewType % TYPES_PER_CHILD);
    }

    @Override
    public void updateView(View view, int sectionIndex, int rowIndex, ViewGroup parentView) {
        int[] at = childSection(sectionIndex);
        cellsOf(at[0]).updateView(view, at[1], rowIndex, parentView);
    }

    ArrayList<AgentInterface> getChildren() {
        return children;
    }
}
