/*
 * Lays out non-empty strings in a table, three per row, with short vertical dividers between
 * neighbouring cells. setData rebuilds every row from scratch on each call, so no state is carried
 * between calls apart from the children.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dianping.kmmhd.lib.util.CollectionUtils;
import com.dianping.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailBasicInfoView extends TableLayout {

    private static final int columnCount = 3;

    public OrderDetailBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(@NonNull List<String> data) {
        // Null, empty or all-blank input returns before removeAllViews, so the previous rows stay
        // visible.
        if (CollectionUtils.isEmpty(data)) return;
        List<String> elements = new ArrayList<>();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(data.get(i))) {
                elements.add(data.get(i));
            }
        }
        if (CollectionUtils.isEmpty(elements)) return;
        removeAllViews();
        TableRow row = null;
        int count = elements.size();
        int rowMinHeight = ScreenUtils.dip2px(getContext(), 20);
        int validColumnWidth = ScreenUtils.dip2px(getContext(), 130);
        for (int i = 0; i < count; i++) {
            // A row starts at indices 0, 3, 6 and so on; 7 entries give rows of 3, 3 and 1 cells.
            boolean newRow = i % columnCount == 0;
            if (newRow) {
                row = new TableRow(getContext());
                row.setMinimumHeight(rowMinHeight);
                row.setGravity(Gravity.CENTER_VERTICAL);
                addView(row);
            }
            TextView cell = createCell(elements.get(i));
            if (newRow) {
                // limit the width of the first cell in each row
                cell.setMaxWidth(validColumnWidth);
            }
            if (row == null) continue;
            row.addView(cell);
            // A divider follows every cell except the last of a row and the overall last; with 4
            // entries, dividers go after cells 0 and 1, but not after 2 (row end) or 3 (last).
            boolean needDivider = i < (count - 1) && i % columnCount != columnCount - 1;
            if (needDivider) {
                row.addView(getDivider());
            }
        }
    }

    private TextView createCell(String value) {
        TextView view = new TextView(getContext());
        view.setTextSize(13);
        view.setTextColor(0xff939599);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setSingleLine(true);
        view.setText(value);
        return view;
    }

    private View getDivider() {
        Context context = getContext();
        View dividerView = new View(context);
        // The divider is 1dp wide by 10dp tall, with 12dp on each side.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                ScreenUtils.dip2px(context, 1),
                ScreenUtils.dip2px(context, 10)
        );
        params.leftMargin = params.rightMargin = ScreenUtils.dip2px(context, 12);
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(0xffd8d8d8);
        return dividerView;
    }

}
