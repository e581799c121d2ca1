/*
 * Shows a native confirm dialog from the call's message, title and button labels, and reports the
 * user's choice through jsCallback: {ret: true} for the positive button and {ret: false} for the
 * negative one.
 */
package com.dianping.titans.js.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDialogHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String message = jsBean().argsJson.optString("message");
        String title = jsBean().argsJson.optString("title");
        String okButton = jsBean().argsJson.optString("okButton");
        // Empty or missing labels for either button fall back to fixed default labels when the
        // buttons are built.
        String cancelButton = jsBean().argsJson.optString("cancelButton");

        AlertDialog.Builder builder = new AlertDialog.Builder(jsHost().getContext());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
            .setPositiveButton(TextUtils.isEmpty(okButton) ? "确定" : okButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ret", true);
                    } catch (JSONException e) {
                    }
                    jsCallback(jsonObject);
                }
            }).setNegativeButton(TextUtils.isEmpty(cancelButton) ? "取消" : cancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", false);
                } catch (JSONException e) {
                }
                jsCallback(jsonObject);
            }
        });
        // Back and outside taps cannot dismiss the dialog, so it closes only through one of the
        // two buttons, each of which sends a ret value.
        builder.setCancelable(false);
        try {
            // If show throws, the error is swallowed and the page gets no callback.
            builder.show();
        } catch (Exception ex) {
            //ignore
        }

    }
}
