/*
 * Shows a single-column wheel picker in a dialog and answers through a CallbackResponder. The
 * constructor inflates the layout and finds the wheel container. showPicker then wires the cancel
 * and confirm buttons and adds one wheel whose adapter wraps the argument's string items. Confirm
 * reads every wheel's current item, but the response carries only the first one, as "index".
 */
package com.dianping.picassocontroller.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.module.PickerModule;

import java.util.ArrayList;

public class PickerDialog extends Dialog {
    private final LinearLayout container;
    private final ArrayList<WheelView> wheelViews = new ArrayList<>();

    public PickerDialog(Context context, int themeResId) {
        super(context, themeResId);

        // A fully transparent drawable replaces the window background, so only the inflated
        // layout's own drawing shows.
        Drawable d = new ColorDrawable();
        d.setAlpha(0);
        getWindow().setBackgroundDrawable(d);

        setContentView(R.layout.pcs_dialog_picker);

        container = (LinearLayout) findViewById(R.id.layout_container);

    }

    public void showPicker(final PickerModule.PickerArgument pags, final CallbackResponder responder) {
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also answers through onSuccess, but with a null payload instead of an
                // object.
                cancel();
                responder.onSuccess(null);
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] index = new int[wheelViews.size()];
                for (int i = 0; i < wheelViews.size(); i++) {
                    index[i] = wheelViews.get(i).getCurrentItem();
                }

                JSONBuilder jsonBuilder = new JSONBuilder();
                // With no wheels the array is empty and an empty JSON object is sent; otherwise
                // only the first wheel's position goes out, e.g. a wheel resting on its third item
                // yields {"index": 2}.
                if (index.length > 0) {
                    jsonBuilder.put("index", index[0]);
                }

                responder.onSuccess(jsonBuilder.toJSONObject());
                dismiss();
            }
        });

        WheelView.WheelAdapter adapter = new ArrayWheelAdapter(pags.items);
        // The adapter's initial index is always 0, so the argument's index is applied directly to
        // the new wheel here.
        addWheel(adapter).setCurrentItem(pags.index);
    }

    private WheelView addWheel(WheelView.WheelAdapter adapter) {
        WheelView wheelView = new WheelView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 shares the container width evenly among wheels, with 15dp on each side
        // converted to pixels.
        lp.weight = 1;
        lp.leftMargin = PicassoUtils.dip2px(getContext(), 15);
        lp.rightMargin = PicassoUtils.dip2px(getContext(), 15);
        container.addView(wheelView, lp);
        wheelView.setAdapter(adapter);
        wheelViews.add(wheelView);
        return wheelView;
    }

    private class ArrayWheelAdapter implements WheelView.WheelAdapter {
        private final String[] items;

        private ArrayWheelAdapter(String[] items) {
            // A null item array becomes an empty one, so getCount returns 0 instead of failing.
            this.items = items == null ? new String[0] : items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public String getItem(int index) {
            return items[index];
        }

        @Override
        public int getInitialIndex() {
            return 0;
        }
    }
}
