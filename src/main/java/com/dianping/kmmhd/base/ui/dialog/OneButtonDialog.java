/*
 * Dialog with a title, a message and a single OK button, laid out from layout_dialog_one_button.
 * The (context, theme) constructor inflates the views, and the one-argument constructor calls it
 * with the customDialog theme. The cancelable-listener constructor skips inflation. Each setter
 * checks for its view first and does nothing when that view is absent. The OK button dismisses the
 * dialog until setOkListener replaces that action.
 */
package com.dianping.kmmhd.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.util.MoneyUtils;

public class OneButtonDialog extends Dialog {

    /**
     * Used by the setters to resolve string and color resources.
     */
    private Context context = null;

    private TextView titleView;

    private TextView messageView;

    private Button okButton;

    public OneButtonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    /**
     * Skips initViews, so every view field stays null and each setter does nothing.
     */
    public OneButtonDialog(Context cxt, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(cxt, cancelable, cancelListener);
        context = cxt;
    }

    public OneButtonDialog(Context context) {
        this(context, R.style.customDialog);
        this.context = context;
    }

    private void initViews() {
        LayoutInflater lif = LayoutInflater.from(context);
        // Inflated without a parent and then set as the whole content view.
        View root = lif.inflate(R.layout.layout_dialog_one_button, null, false);
        titleView = (TextView) root.findViewById(R.id.title_text);
        messageView = (TextView) root.findViewById(R.id.msg_text);
        okButton = (Button) root.findViewById(R.id.ok_btn);
        // Default action only dismisses; setOkListener replaces this listener instead of adding
        // one, so a custom listener must dismiss the dialog itself.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(root);
    }

    public void setOkListener(View.OnClickListener listener) {
        if (okButton != null) {
            okButton.setOnClickListener(listener);
        }
    }

    public void setOkText(String text){
        if (okButton != null) {
            okButton.setText(text);
        }
    }

    public void setOkText(int resid){
        if (okButton != null) {
            okButton.setText(context.getString(resid));
        }
    }


    public void setOkTextColor(int resid){
        if (okButton != null) {
            // The argument is used directly as a color value, not resolved as a resource as in
            // setTitleColor.
            okButton.setTextColor(resid);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessage(int stringResId) {
        if (messageView != null) {
            messageView.setText(context.getString(stringResId));
        }
    }

    public void setTitleText(String text) {
        // Text that MoneyUtils.isNotEmpty rejects leaves the title row as it was; otherwise the
        // row rrt_title is made visible and filled.
        if (titleView != null && MoneyUtils.isNotEmpty(text)) {
            findViewById(R.id.rrt_title).setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    public void setTitleColor(int resId){
        if (titleView != null) {
            // resId is resolved through resources to a color, unlike setOkTextColor.
            titleView.setTextColor(context.getResources().getColor(resId));
        }
    }
    public void setTitleFromRes(int resId) {
        if (titleView != null) {
            titleView.setText(context.getString(resId));
        }
    }
}
