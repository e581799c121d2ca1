/*
 * Dialog step that sends an SMS code to the account's phone as soon as its view exists. It lets
 * the user resend once the countdown ends and returns the typed code through changeListener. The
 * arguments must hold the string keys "maskmobile", "login", "partKey", "partType" and
 * "mBgSource". PhoneVerifyPresenter reports the send result to onPostSuccess or onPostFailure.
 */
package com.meituan.epassport.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.core.view.CountdownButton;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Second factor of an account login (server code 2002): a code is sent to the account's phone,
 * and the typed code goes back to the login as {"sms_code": code}.
 */
public class SMSVerificationFragment extends SimpleDialogFragment {

    private PhoneVerifyPresenter presenter;
    private CountdownButton resendButton;
    private EditText codeInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and injected here, before onCreateView and onViewCreated, which
        // trigger the first send.
        presenter = new PhoneVerifyPresenter(this);
        InjectManager.getInstance(getActivity().getApplicationContext()).inject(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epassport_sms_verification, container, false);
        TextView hint = root.findViewById(R.id.sms_mobile_hint);
        // getArguments() must not be null; it is read here and again for each send.
        hint.setText(getString(R.string.epassport_sms_sent_to, getArguments().getString("maskmobile")));
        codeInput = root.findViewById(R.id.sms_code_input);
        resendButton = root.findViewById(R.id.sms_resend);
        resendButton.setCompletionListener(SmsCountdownCallback.create(this));
        resendButton.setOnClickListener(SmsResendClickAdapter.create(this));
        root.findViewById(R.id.sms_verify).setOnClickListener(SmsVerifyClickAdapter.create(this));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first code is sent as soon as the view is ready, without a tap.
        resendSms(resendButton);
    }

    void resendSms(View view) {
        Bundle args = getArguments();
        // partType and mBgSource are read as strings, so they must be put into the arguments with
        // putString.
        presenter.sendCode(args.getString("login"), args.getString("partKey"), args.getString("partType"), args.getString("mBgSource"));
    }

    void onVerifyClick(View view) {
        String code = codeInput.getText().toString().trim();
        // A code that is empty after trimming is ignored, and the dialog stays open.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (changeListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("sms_code", code);
            changeListener.onChanged(params);
        }
        // The dialog closes even when no listener is set. Allowing state loss avoids an exception
        // if the host has already saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Called when the countdown ends; reset makes the resend button usable again.
     */
    void onCountdownComplete() {
        resendButton.reset();
    }

    /**
     * The code was sent: the resend button waits out the countdown.
     */
    @Override
    public void onPostSuccess(Object data) {
        resendButton.startCountdown();
    }

    @Override
    public void onPostFailure(EpassportException e) {
        // Every failed send shows its message, whatever the exception's isShow flag says.
        ToastUtils.show(getActivity(), e.getShowMessage());
    }

    @Override
    public int mode() {
        // This dialog does not use a login mode, so it reports 0.
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
