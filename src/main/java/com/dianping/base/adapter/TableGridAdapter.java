/*
 * Lays out adapter items as a table grid with getColumnCount() cells per row. The first cell of
 * each row is wrapped in a new TableRow and returned. Later cells are built against the
 * CustomGridView's current row and returned on their own. When isSpanLastRow() is true, the final
 * item's TableRow layout params widen it to cover the row's remaining columns.
 */
package com.dianping.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.dianping.adapter.BaseDataAdapter;
import com.dianping.base.widget.CustomGridView;

public abstract class TableGridAdapter extends BaseDataAdapter {

    public abstract View getCellView(int position, View convertView, ViewGroup parent);

    public abstract int getColumnCount();

    public boolean isSpanLastRow() {
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A position divisible by the column count starts a row, e.g. with 3 columns positions 0,
        // 3 and 6 each open a new TableRow.
        if (position % getColumnCount() == 0) {
            TableRow row = new TableRow(parent.getContext());
            View cellView = getCellView(position, convertView, row);
            row.addView(cellView);
            if (position == getCount() - 1 && isSpanLastRow()) {
                // Cells must carry TableRow.LayoutParams, or this cast fails.
                TableRow.LayoutParams params = (TableRow.LayoutParams) cellView
                        .getLayoutParams();

                // stretch the last cell over the remaining columns of its row
                params.span = (getColumnCount() - getCount() % getColumnCount())
                        % getColumnCount() + 1;

                cellView.setLayoutParams(params);
            }
            return row;
        } else {
            // Only valid when the parent is a CustomGridView, whose current row receives this cell
            // as its layout parent.
            TableRow curRow = ((CustomGridView) parent).getCurRow();
            View cellView = getCellView(position, convertView, curRow);
            if (position == getCount() - 1 && isSpanLastRow()) {
                TableRow.LayoutParams params = (TableRow.LayoutParams) cellView
                        .getLayoutParams();

                // stretch the last cell over the remaining columns of its row
                params.span = (getColumnCount() - getCount() % getColumnCount())
                        % getColumnCount() + 1;

                cellView.setLayoutParams(params);
            }

            return cellView;
        }
    }
}
