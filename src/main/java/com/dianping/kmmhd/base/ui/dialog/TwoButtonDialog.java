/*
 * Dialog with a title, a message and OK and cancel buttons, laid out from
 * layout_dialog_two_button. create and the one-argument constructor both go through the (context,
 * theme) constructor with customDialog, which inflates the views. The cancelable-listener
 * constructor skips inflation. Both buttons dismiss the dialog until setOkListener or
 * setCancelListener replaces that action. The message and button text setters return the dialog so
 * calls can be chained.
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

public class TwoButtonDialog extends Dialog {

	private TextView titleView;

	private TextView messageView;

	private Button okButton;

	private Button cancelButton;

	/**
	 * Used to resolve string resources in setMessage(int).
	 */
	private Context context = null;

	public TwoButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initViews();
	}

	/**
	 * Skips initViews, so every view field stays null and each setter does nothing.
	 */
	public TwoButtonDialog(Context cxt, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(cxt, cancelable, cancelListener);
		context = cxt;
	}

	/**
	 * Same as new TwoButtonDialog(context): customDialog theme with views inflated.
	 */
	public static TwoButtonDialog create(Context context) {
		return new TwoButtonDialog(context);
	}

	public TwoButtonDialog(Context context) {
		this(context, R.style.customDialog);
		this.context = context;
	}

	private void initViews() {
		LayoutInflater lif = LayoutInflater.from(context);
		View root = lif.inflate(R.layout.layout_dialog_two_button, null);
		titleView = (TextView) root.findViewById(R.id.title_text);
		messageView = (TextView) root.findViewById(R.id.msg_text);
		okButton = (Button) root.findViewById(R.id.ok_btn);
		cancelButton = (Button) root.findViewById(R.id.cancel_btn);
		// Default cancel action only dismisses; setCancelListener replaces it, so a custom
		// listener must dismiss the dialog itself.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Same for OK: setOkListener swaps out this dismiss-only listener.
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

	public void setCancelListener(View.OnClickListener listener) {
		if (cancelButton != null) {
			cancelButton.setOnClickListener(listener);
		}
	}

	public void setTitleText(String text) {
		// Text that MoneyUtils.isNotEmpty rejects leaves the title row ll_title as it was;
		// otherwise the row is shown and filled.
		if (titleView != null && MoneyUtils.isNotEmpty(text)) {
			findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
			titleView.setText(text);
		}
	}

	/**
	 * Returns this even when the view is missing, so a chain keeps running and just does nothing.
	 */
	public TwoButtonDialog setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
		return this;
	}

	public TwoButtonDialog setMessage(int stringResId) {
		if (messageView != null) {
			messageView.setText(context.getString(stringResId));
		}
		return this;
	}

	public TwoButtonDialog setOkText(String text){
		if (okButton != null){
			okButton.setText(text);
		}
		return this;
	}

	/**
	 * Like setOkText, returns the dialog for chaining whether or not the button exists.
	 */
	public TwoButtonDialog setCancelText(String text){
		if (cancelButton != null){
			cancelButton.setText(text);
		}
		return this;
	}
}
