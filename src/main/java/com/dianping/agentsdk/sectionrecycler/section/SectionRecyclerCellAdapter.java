package com.dianping.agentsdk.sectionrecycler.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.dianping.shield.entity.CellType;

/**
 * A list adapter made of sections of rows. A list position maps to a section and a row and back;
 * a cell may be a section's header or footer, and its section and row may differ from those of the
 * agent that owns it (the inner section and row).
 */
public abstract class SectionRecyclerCellAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;

    public SectionRecyclerCellAdapter(Context context) {
        this.context = context;
    }

    public abstract int getSectionCount();

    public abstract int getRowCount(int section);

    public CellType getCellType(int section, int row) {
        return CellType.NORMAL;
    }

    public Pair<Integer, Integer> getInnerSectionAndRow(int section, int row) {
        return new Pair<>(section, row);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getRowCount(section);
        }
        return count;
    }

    public int getAdapterPosition(int section, int row) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += getRowCount(i);
        }
        return position + row;
    }

    /**
     * The section holding a list position, or -1 past the end.
     */
    public int getSectionIndex(int adapterPosition) {
        for (int section = 0; section < getSectionCount(); section++) {
            adapterPosition -= getRowCount(section);
            if (adapterPosition < 0) {
                return section;
            }
        }
        return -1;
    }

    public int getRowIndex(int adapterPosition) {
        int section = getSectionIndex(adapterPosition);
        return section < 0 ? -1 : adapterPosition - getAdapterPosition(section, 0);
    }

    public CellType getCellTypeAt(int adapterPosition) {
        return getCellType(getSectionIndex(adapterPosition), getRowIndex(adapterPosition));
    }
}
