/*
 * Walks every section and row of the wrapped section cell adapter and builds the list of cells
 * that should stick to the top, each stored as a TopPosition. If the inherited extraInterface is
 * set, it alone decides, through the section and row numbering of the inner adapter. Otherwise the
 * four feature objects given through the setters decide, through the flat adapter position, its
 * section index and its cell type. getTopPositions rebuilds the list on every call and returns the
 * same list instance each time.
 */
package com.dianping.shield.top;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.dianping.agentsdk.adapter.InterfaceWrapperAdapter;
import com.dianping.agentsdk.framework.SetTopParams;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerCellAdapter;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.feature.AgentTopFeature;
import com.dianping.shield.feature.CellTopFeature;
import com.dianping.shield.feature.HeaderFooterTopFeature;
import com.dianping.shield.feature.SectionTopFeature;
import com.dianping.shield.feature.TopPositionInterface;

import java.util.ArrayList;

public class TopPositionAgent extends InterfaceWrapperAdapter<TopPositionInterface> implements TopPositionProvider {
    /**
     * Cleared and refilled in place by collectTopPositions, so a list returned earlier changes on
     * the next rebuild.
     */
    protected ArrayList<TopPosition> topPositions = new ArrayList<>();
    /**
     * The feature objects are consulted only when extraInterface is null.
     */
    protected SectionTopFeature sectionTopFeature;
    protected AgentTopFeature agentTopFeature;
    protected CellTopFeature cellTopFeature;
    protected HeaderFooterTopFeature headerFooterTopFeature;

    public TopPositionAgent(@NonNull Context context, @NonNull SectionRecyclerCellAdapter sectionCellAdapter, TopPositionInterface isStickyProvider) {
        super(context, sectionCellAdapter, isStickyProvider);
    }

    public void setSectionTopFeature(SectionTopFeature sectionTopFeature) {
        this.sectionTopFeature = sectionTopFeature;
    }

    public void setAgentTopFeature(AgentTopFeature agentTopFeature) {
        this.agentTopFeature = agentTopFeature;
    }

    public void setCellTopFeature(CellTopFeature cellTopFeature) {
        this.cellTopFeature = cellTopFeature;
    }

    public void setHeaderFooterTopFeature(HeaderFooterTopFeature headerFooterTopFeature) {
        this.headerFooterTopFeature = headerFooterTopFeature;
    }

    public void updateTopPositions() {
        // If neither extraInterface nor any feature is set, the list is not cleared and keeps its
        // previous contents.
        if (extraInterface != null) {
            collectTopPositions(new TopResolver() {
                @Override
                public TopPosition resolve(int sec, int cell) {
                    CellType cellType = getCellType(sec, cell);
                    // The global section and cell are mapped to the inner adapter's section and
                    // row before extraInterface is asked; a null answer means the cell is not
                    // sticky.
                    Pair<Integer, Integer> sectionRow = getInnerSectionAndRow(sec, cell);
                    TopPositionInterface.TopPositionInfo topPositionInfo = extraInterface.getTopPositionInfo(cellType, sectionRow.first, sectionRow.second);
                    if (topPositionInfo == null) {
                        return null;
                    } else {
                        // zPosition from the info is stored in the TopPosition field named height,
                        // and topStageListener in extraInfo.
                        return new TopPosition(sec, cell, topPositionInfo.offset, topPositionInfo.zPosition, topPositionInfo.autoStartTop, topPositionInfo.autoStopTop, topPositionInfo.topStageListener);
                    }
                }
            });
        } else if (sectionTopFeature != null || agentTopFeature != null || cellTopFeature != null || headerFooterTopFeature != null) {
            collectTopPositions(new TopResolver() {
                @Override
                public TopPosition resolve(int sec, int cell) {
                    // The section and cell are turned into a flat adapter position, from which the
                    // section index and cell type are read.
                    final int adapterPosition = getAdapterPosition(sec, cell);
                    final int index = getSectionIndex(adapterPosition);
                    final CellType cellType = getCellTypeAt(adapterPosition);

                    boolean isTop = false;
                    int offset = 0;
                    // For normal cells agentTopFeature wins over sectionTopFeature; for headers
                    // and footers headerFooterTopFeature wins over cellTopFeature. Only the
                    // winning agent or header/footer feature supplies an offset, which is 0 when
                    // its SetTopParams is null, and other cell types are never sticky.
                    if (cellType == CellType.NORMAL) {
                        if (agentTopFeature != null) {
                            isTop = agentTopFeature.isTopView(index);
                            SetTopParams setTopParams = agentTopFeature.getSetTopParams(index);
                            offset = setTopParams != null ? setTopParams.offset : 0;
                        } else if (sectionTopFeature != null) {
                            isTop = sectionTopFeature.isTopView(index);
                        }
                    } else if (cellType == CellType.HEADER) {
                        if (headerFooterTopFeature != null) {
                            isTop = headerFooterTopFeature.isHeaderTopView(index);
                            SetTopParams setTopParams = headerFooterTopFeature.getHeaderSetTopParams(index);
                            offset = setTopParams != null ? setTopParams.offset : 0;
                        } else if (cellTopFeature != null) {
                            isTop = cellTopFeature.isHeaderTopView(index);
                        }
                    } else if (cellType == CellType.FOOTER) {
                        if (headerFooterTopFeature != null) {
                            isTop = headerFooterTopFeature.isFooterTopView(index);
                            SetTopParams setTopParams = headerFooterTopFeature.getFooterSetTopParams(index);
                            offset = setTopParams != null ? setTopParams.offset : 0;
                        } else if (cellTopFeature != null) {
                            isTop = cellTopFeature.isFooterTopView(index);
                        }
                    }
                    // Feature-based entries always use height 0, start type SELF, stop type NONE
                    // and no listener.
                    return isTop ? new TopPosition(sec, cell, offset, 0, TopPositionInterface.AutoStartTop.SELF, TopPositionInterface.AutoStopTop.NONE, null) : null;
                }
            });
        }
    }

    @Override
    public ArrayList<TopPosition> getTopPositions() {
        // Each call runs the resolver once for every row of every section before returning.
        updateTopPositions();
        return topPositions;
    }

    /**
     * Sections and rows are visited in ascending order, so the list is sorted by section and then
     * by row; each section's row count is read once, before its rows are resolved.
     */
    protected void collectTopPositions(TopResolver topResolver) {
        topPositions.clear();
        for (int sec = 0; sec < getSectionCount(); sec++) {
            int rowCount = getRowCount(sec);
            for (int row = 0; row < rowCount; row++) {
                TopPosition position = topResolver.resolve(sec, row);
                if (position != null) {
                    topPositions.add(position);
                }
            }
        }
    }

    /**
     * Returns the TopPosition for one cell, or null when that cell should not stick.
     */
    protected interface TopResolver {
        TopPosition resolve(int sec, int cell);
    }

    /**
     * One sticky cell, addressed by section and row, with its offset, start and stop behaviour and
     * optional stage listener.
     */
    public static class TopPosition {
        public int section;
        public int row;
        public int offset;
        public int height;

        public TopPositionInterface.AutoStartTop startType;
        public TopPositionInterface.AutoStopTop stopType;
        public TopPositionInterface.TopStageListener extraInfo;

        /**
         * The stopTopType parameter is stored in stopType.
         */
        public TopPosition(int section, int row, int offset, int height, TopPositionInterface.AutoStartTop startType, TopPositionInterface.AutoStopTop stopTopType, TopPositionInterface.TopStageListener extraInfo) {
            this.section = section;
            this.row = row;
            this.offset = offset;
            this.height = height;
            this.startType = startType;
            this.stopType = stopTopType;
            this.extraInfo = extraInfo;
        }

        /**
         * The from and to fields start at -1 and are not assigned anywhere in this class.
         */
        public int fromRow = -1;
        public int fromSection = -1;

        public int toSection = -1;
        public int toRow = -1;
    }

}
