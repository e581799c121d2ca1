/*
 * Shows a date-time picker set up from the call's JSON arguments. Confirming returns the picker's
 * selected value as "value", while cancelling only dismisses the dialog and sends no callback.
 * When argsJson is null, no dialog is shown.
 */
package com.dianping.base.web.js;

import android.view.View;

import com.dianping.base.widget.DateTimePickerDialog;
import com.dianping.titans.js.handlers.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        if (jsBean().argsJson != null) {
            DateTimePickerDialog dialog = new DateTimePickerDialog(jsHost().getActivity());
            dialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The dialog is dismissed first; the selected value is read from it
                        // afterwards, so the value must survive dismissal.
                        dialog.dismiss();
                        String date = dialog.getSelectedValue();
                        JSONObject object = new JSONObject();
                        object.put("value", date);
                        jsCallback(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }).setOptions(jsBean().argsJson);
            dialog.show();
        }

    }
}
