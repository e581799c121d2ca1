/*
 * Shows the content extra of its starting Intent in an alert dialog and closes itself once the
 * dialog is confirmed or cancelled. With no content it finishes at once. A missing title falls
 * back to a fixed default.
 */
package com.dianping.base.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dianping.base.widget.TitleBar;
import com.dianping.lib.R;

public class AlertActivity extends NovaActivity {

    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView serves as the content view, so only the dialog is visible on the
        // dialog-styled window.
        super.setContentView(new TextView(this));
        Intent i = getIntent();
        String content = i.getStringExtra(KEY_CONTENT);
        // Null and empty content both end the activity before any dialog is built.
        if (TextUtils.isEmpty(content)) {
            finish();
            return;
        }
        String title = i.getStringExtra(KEY_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity finishes on confirm and on cancel, so it never stays open
                        // behind a dismissed alert.
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }

    @Override
    protected TitleBar initCustomTitle() {
        return TitleBar.create(this, 2);
    }

    @Override
    protected int activityTheme() {
        // The dialog theme without a title keeps the host activity looking like part of the alert.
        return R.style.Theme_Dialog_NoTitle;
    }
}
