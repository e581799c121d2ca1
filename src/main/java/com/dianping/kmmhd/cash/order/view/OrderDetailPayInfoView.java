/*
 * Pay info section: one headline key/value pair plus a table of bold, right-aligned key/value
 * rows. Child views come from onFinishInflate. setStyle recolours only the headline value.
 * setModel appends new rows to the table and never removes earlier ones.
 */
package com.dianping.kmmhd.cash.order.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.lib.util.CollectionUtils;
import com.dianping.util.ScreenUtils;

import java.util.List;

public class OrderDetailPayInfoView extends LinearLayout {

    private TableLayout container;
    private TextView keyView;
    private TextView valueView;

    public OrderDetailPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (TableLayout) findViewById(R.id.container);
        keyView = (TextView) findViewById(R.id.key);
        valueView = (TextView) findViewById(R.id.value);
    }

    public void setStyle(@ColorInt int color) {
        valueView.setTextColor(color);
    }

    public void setKeyValue(String key, String value) {
        keyView.setText(key);
        valueView.setText(value);
    }

    /**
     * A null or empty model adds nothing. Null rows are skipped but still advance i, so when the
     * first entry is null the first drawn row gets the 5dp margin, not 13dp.
     */
    public void setModel(List<PayRow> model) {
        if (CollectionUtils.isEmpty(model)) return;
        Context context = getContext();
        // Every value cell gets this dimension as a fixed width, so a long value is cut to one
        // line with an end ellipsis.
        int maxWidth = (int) context.getResources().getDimension(R.dimen.cash_module_order_detail_third_column_width);
        int size = model.size();
        for (int i = 0; i < size; i++) {
            PayRow row = model.get(i);
            if (row == null) continue;
            TableRow tableRow = new TableRow(context);
            TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The first row sits 13dp below whatever precedes it; later rows are 5dp apart.
            params.topMargin = i == 0 ? ScreenUtils.dip2px(context, 13) : ScreenUtils.dip2px(context, 5);
            tableRow.setLayoutParams(params);
            tableRow.setGravity(Gravity.CENTER_VERTICAL);
            TextView titleView = new TextView(context);
            // Keys form the first column, right-aligned, bold, grey and 13sp.
            titleView.setGravity(Gravity.RIGHT);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setTextColor(0xff939599);
            titleView.setTextSize(13);
            titleView.setText(row.key);
            // This local shadows the headline valueView field and styles only this row's cell.
            TextView valueView = new TextView(context);
            valueView.setLayoutParams(new TableRow.LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
            valueView.setGravity(Gravity.RIGHT);
            valueView.setSingleLine(true);
            valueView.setEllipsize(TextUtils.TruncateAt.END);
            valueView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            valueView.setTextColor(0xff2f3033);
            valueView.setTextSize(13);
            valueView.setText(row.value);
            tableRow.addView(titleView);
            tableRow.addView(valueView);
            container.addView(tableRow);
        }
    }

    /**
     * Data holder for one table row; key and value are shown as given.
     */
    public static class PayRow {
        public String key;
        public String value;
    }

}
