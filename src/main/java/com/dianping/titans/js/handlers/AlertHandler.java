/*
 * Shows a native alert dialog built from the call's message, title and button arguments, and calls
 * jsCallback only when its single button is tapped.
 */
package com.dianping.titans.js.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlertHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String message = jsBean().argsJson.optString("message");
        String title = jsBean().argsJson.optString("title");
        String button = jsBean().argsJson.optString("button");

        AlertDialog.Builder builder = new AlertDialog.Builder(jsHost().getContext());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
            .setPositiveButton(TextUtils.isEmpty(button) ? "确定" : button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jsCallback();
                }
            });
        // Back and outside taps cannot dismiss the dialog, so it closes only through the button
        // that sends the callback.
        builder.setCancelable(false);
        try {
            // If show throws, the error is swallowed and no callback is sent.
            builder.show();
        } catch (Exception ex) {
            //ignore
        }

    }
}
