package com.dianping.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A grid of table rows filled from an adapter: a TableRow the adapter returns starts a new row,
 * and any other view is a further cell of the current row.
 */
public class CustomGridView extends TableLayout {

    private ListAdapter adapter;
    private TableRow curRow;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /**
     * The row the next cell goes into.
     */
    public TableRow getCurRow() {
        return curRow;
    }

    private void fill() {
        removeAllViews();
        curRow = null;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            if (view instanceof TableRow) {
                curRow = (TableRow) view;
                addView(curRow);
            } else if (curRow != null) {
                curRow.addView(view);
            }
        }
    }
}
