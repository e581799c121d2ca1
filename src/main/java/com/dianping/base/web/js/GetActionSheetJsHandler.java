/*
 * Builds an action sheet anchored to the bottom of the screen from the call's arguments: an
 * optional "title", one row per entry in "selections", and a final row labelled with
 * "cancelButton". Tapping a selection returns its zero-based position as "selectedIndex" and
 * closes the sheet. The final row only closes it, with no callback. The dialog field is assigned
 * only after every listener is attached; this works because the listeners read it at click time,
 * after show.
 */
package com.dianping.base.web.js;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.helper.DensityUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.webbase.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActionSheetJsHandler extends BaseJsHandler {

    /**
     * Assigned near the end of showCustomerPhoneDialog; click handlers dereference it, so it must
     * be set before the dialog is shown.
     */
    private Dialog dialog = null;
    private Context context;
    private LinearLayout content;

    @Override
    public void exec() {
        if (jsBean().argsJson != null) {
            context = jsHost().getActivity();
            showCustomerPhoneDialog(context);
        }
    }

    /**
     * Rows are stacked in this order: a top separator, then each selection followed by its own
     * separator, then the cancel row with a 10dp top margin.
     */
    public void showCustomerPhoneDialog(Context context) {
        JSONObject jsonObject = jsBean().argsJson;
        String title = jsonObject.optString("title", "");
        String row0Btn = jsonObject.optString("cancelButton", "");
        // optJSONArray returns null when "selections" is missing or is not an array; in that case
        // only the cancel row is added.
        JSONArray selections = jsonObject.optJSONArray("selections");
        View dialogView;
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_sheet, null, false);
        content = (LinearLayout) dialogView.findViewById(R.id.content);

        TextView lineView = new TextView(context);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lineView.setBackgroundColor(Color.GRAY);
        content.addView(lineView);
        // An empty or missing title hides the header view instead of showing a blank line.
        if(TextUtils.isEmpty(title)){
            ((TextView)dialogView.findViewById(R.id.title)).setVisibility(View.GONE);
        }else {
            ((TextView)dialogView.findViewById(R.id.title)).setText(title);
        }
        if (selections != null) {
            for(int i=0;i<selections.length();i++){
                try {
                    // An entry that throws here is skipped by the catch below, but the loop index
                    // still advances, so selectedIndex stays the position in the original array.
                    String selection = selections.getString(i);
                    TextView textView = new TextView(context);
                    textView.setText(selection);
                    // Each row is 50dp tall, converted to pixels for the current screen density.
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context,50)));
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(18);
                    textView.setTextColor(0xffff0000);
                    // The index is copied into a final local so the anonymous listener can capture
                    // it.
                    final int finalI = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("selectedIndex", finalI);
                                // The page is notified before the sheet closes.
                                jsCallback(obj);
                                dialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    content.addView(textView);
                    TextView textView1 = new TextView(context);
                    textView1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    textView1.setBackgroundColor(Color.GRAY);
                    content.addView(textView1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        TextView row0 = new TextView(context);
        // A missing "cancelButton" gives an empty string, so the row is still added but shows no
        // text.
        row0.setText(row0Btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context,50));
        params.setMargins(0, DensityUtils.dipToPx(context,10),0,0);
        row0.setLayoutParams(params);
        row0.setBackgroundColor(Color.WHITE);
        row0.setGravity(Gravity.CENTER);
        row0.setTextSize(18);
        row0.setTextColor(0xff000000);

        content.addView(row0);

        row0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog = new Dialog(context, R.style.DialogTheme_Pop);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Setting the width to the display width makes the sheet span the full screen.
        p.width = d.getWidth(); // 宽度设置为屏幕
        dialogWindow.setAttributes(p);
        dialog.show();
    }
}
