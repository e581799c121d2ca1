/*
 * SMS-code verification page: the user types a phone number, or gets one locked in from the
 * server, requests a code, types it and submits it. Two text watchers keep the clear, send and
 * login buttons in step with the input. sendSmsCode starts a 60-second countdown on success, or on
 * an error carrying a request code runs an extra SmsVerifier step and sends again. verifyCode
 * forwards the outcome to the stored verifyCallback. A "can't get code" dialog hands off to a
 * voice-code type or reports the number as unavailable. serverPhone and countDownTimer are shared
 * state that every button rule reads.
 */
package com.meituan.android.yoda.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.ActionCallback;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.data.FocusManager.ViewAnalytics;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.verify.SmsVerifier;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.util2.CountDownHelper;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.dialog.ListDialogBuilder;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SmsFragment extends BaseFragment {

    private BaseView clearPhoneButton;
    private BaseView clearCodeButton;
    private BaseButton sendSmsButton;
    private BaseButton loginButton;
    private BaseEditText phoneInput;
    /**
     * Package-private, unlike the other views, so code outside this class in the package can reach
     * the code field.
     */
    BaseEditText confirmCodeInput;
    private BaseTextView cannotGetCodeTip;
    /**
     * Null when no countdown exists; before the send button is enabled, a non-null timer is
     * checked with isRunning.
     */
    private CountDownHelper countDownTimer;
    /**
     * Number supplied by the server; when non-empty, the phone field is locked, the phone watcher
     * stops managing buttons, and sendSmsCode sends an empty mobile value.
     */
    private String serverPhone;
    /**
     * Built on first use and reused; onDetach clears it so the next tap builds it again.
     */
    private android.support.v7.app.AlertDialog dialog;

    /**
     * One listener serves all five clickable views; handleClick tells them apart by view id.
     */
    private View.OnClickListener clickListener = this::handleClick;

    /**
     * The callbacks are set as fields, not put in the bundle; only the request code goes into the
     * arguments.
     */
    public static Fragment newInstance(final String requestCode,
                                       final VerifyCallback callback,
                                       final ResultCallback<Integer> actionCallback) {
        final SmsFragment ret = new SmsFragment();
        final Bundle bundle = new Bundle();
        ret.verifyCallback = callback;
        ret.resultCallback = actionCallback;
        bundle.putString("request_code", requestCode);
        ret.setArguments(bundle);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parentFragment = getParentFragment();
        // Only a top-level fragment is retained; the support library does not allow retaining a
        // fragment nested in another.
        if (parentFragment == null) {
            setRetainInstance(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_sms_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because parseArguments writes into the views it looks up.
        initViews(view);
        parseArguments(savedInstanceState);
        setupChooseOtherType(view.findViewById(R.id.yoda_sms_choose_other_type), "switch");
    }

    private void initViews(final View view) {
        phoneInput = (BaseEditText) view.findViewById(R.id.yoda_sms_editText_phone_num_in);
        bindAnalytics((ViewAnalytics) phoneInput, "phoneIn");
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped whenever a server number exists; parseArguments assigns serverPhone
                // before its setText, so that setText does not run this branch.
                if (TextUtils.isEmpty(serverPhone)) {
                    if (phoneInput.getText().length() > 0) {
                        if (clearPhoneButton.getVisibility() == View.GONE) {
                            clearPhoneButton.setVisibility(View.VISIBLE);
                        }
                        if (YodaUtils.isPhoneNumber(phoneInput.getText().toString())) {
                            // A valid number does not re-enable sending while a countdown runs,
                            // which stops a second request before the 60 seconds end.
                            if (countDownTimer == null || !countDownTimer.isRunning()) {
                                setSendButtonEnabled(true);
                            }
                        } else if (sendSmsButton.isEnabled()) {
                            setSendButtonEnabled(false);
                        }
                    } else {
                        clearPhoneButton.setVisibility(View.GONE);
                        if (sendSmsButton.isEnabled()) {
                            setSendButtonEnabled(false);
                        }
                    }
                }
                // Runs even with a server number, so the login button still follows the code
                // field.
                updateLoginButton();
            }
        });

        sendSmsButton = (BaseButton) view.findViewById(R.id.yoda_sms_btn_send_sms);
        bindAnalytics((ViewAnalytics) sendSmsButton, "getCode");
        confirmCodeInput = (BaseEditText) view.findViewById(R.id.yoda_sms_editText_confirm_code);
        bindAnalytics((ViewAnalytics) confirmCodeInput, "codeIn");
        confirmCodeInput.setCursorVisible(true);
        confirmCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears only when the code field holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });

        clearPhoneButton = (BaseView) view.findViewById(R.id.yoda_sms_clear_phone);
        // Both clear buttons are bound with an empty analytics name.
        bindAnalytics((ViewAnalytics) clearPhoneButton, "");

        clearCodeButton = (BaseView) view.findViewById(R.id.yoda_sms_clear_confirm_code);
        bindAnalytics((ViewAnalytics) clearCodeButton, "");
        loginButton = (BaseButton) view.findViewById(R.id.yoda_sms_btn_login_in);
        bindAnalytics((ViewAnalytics) loginButton, "verify");
        cannotGetCodeTip = (BaseTextView) view.findViewById(R.id.yoda_sms_cannot_get_code_tip_textView);

        clearPhoneButton.setOnClickListener(clickListener);
        sendSmsButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        clearCodeButton.setOnClickListener(clickListener);
        cannotGetCodeTip.setOnClickListener(clickListener);
    }

    private void parseArguments(Bundle savedInstanceState) {
        // The request code comes from the arguments, so it survives a recreated fragment even
        // though the callbacks do not.
        requestCode = getArguments().getString("request_code");
        // Without verifyInfo nothing here runs: serverPhone stays null and the send button keeps its
        // layout state.
        if (verifyInfo != null) {
            Map<String, Object> data = verifyInfo.yodaResult.data;
            serverPhone = (String) data.get("mobile");
            Object oAutoSend = data.get("autoSend");
            // Accepts a Boolean or a string; parseBoolean ignores case, so " TRUE " trims to
            // "TRUE" and gives true, while null or "yes" give false.
            boolean autoSend = oAutoSend != null && Boolean.parseBoolean(oAutoSend.toString().trim());
            YodaLog.logFailure(tag, "parseArguments,requestCode:" + requestCode + ",mServerPhoneStr:" + serverPhone + ",autoSend:" + autoSend + ",mAction:" + action);
            // A server number fills and locks the field and hides its clear button.
            if (!TextUtils.isEmpty(serverPhone)) {
                phoneInput.setText(serverPhone);
                phoneInput.setEnabled(false);
                clearPhoneButton.setVisibility(View.GONE);
            } else {
                phoneInput.setEnabled(true);
                phoneInput.postDelayed(SmsTaskRunnable.create(this), 300);
            }
            // With autoSend the first view sends at once and sendSmsCode disables the button; a view
            // recreated later sends nothing, and a server number enables it at once unless the
            // countdown runs; a typed number waits for the watcher.
            if (autoSend && savedInstanceState == null) {
                sendSmsCode();
            } else if (!TextUtils.isEmpty(serverPhone)) {
                setSendButtonEnabled(countDownTimer == null || !countDownTimer.isRunning());
            }

        }
    }

    /**
     * Focus is requested before the keyboard opens, so the keyboard attaches to the phone field.
     */
    final void focusPhoneInput() {
        phoneInput.requestFocus();
        YodaUtils.showKeyboard(phoneInput);
    }

    /**
     * Ids not listed here are ignored.
     */
    void handleClick(final View v) {
        int id = v.getId();
        if (id == R.id.yoda_sms_clear_phone) {
            phoneInput.setText("");
        } else if (id == R.id.yoda_sms_btn_send_sms) {
            sendSmsCode();
        } else if (id == R.id.yoda_sms_btn_login_in) {
            // The keyboard is hidden before the request starts.
            YodaUtils.hideKeyboard(loginButton);
            verifyCode();
        } else if (id == R.id.yoda_sms_clear_confirm_code) {
            confirmCodeInput.setText("");
        } else if (id == R.id.yoda_sms_cannot_get_code_tip_textView) {
            showNoCodeDialog();
        }
    }

    /**
     * The send button is disabled before the request goes out, so a second tap cannot start a
     * parallel send.
     */
    private void sendSmsCode() {

        showLoading();
        setSendButtonEnabled(false);

        HashMap<String, String> smsData = new HashMap<>();
        // The typed number is sent only when the server gave none; with a server number the field
        // is an empty string.
        smsData.put("mobile", TextUtils.isEmpty(serverPhone) ? phoneInput.getText().toString() : "");
        sendRequest(smsData, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, @NonNull YodaResult result) {
                hideLoading();
                if (!isActivityGone()) {
                    YodaUtils.showToast(getActivity(), R.string.yoda_sms_send_confirm_complete_tip);
                    // A successful send starts the countdown, which keeps the button disabled,
                    // then moves focus to the code field and posts a task 200 ms later.
                    startCountDown();
                    confirmCodeInput.requestFocus();
                    postDelayed(SmsFragment3Runnable.create(SmsFragment.this), 200);
                } else {
                    YodaUtils.showToast(getActivity(), YodaUtils.newContextError().message);
                }
            }

            @Override
            public void onError(String requestCode, @NonNull Error error) {
                hideLoading();
                // handleError gets the first chance; only errors it does not consume reach the
                // branch below.
                if (!handleError(requestCode, error)) {
                    if (!isActivityGone()) {
                        // A non-empty request code in the error starts an extra verification;
                        // otherwise the send button is re-enabled so the user can retry. If the
                        // activity is gone, the button stays disabled.
                        if (!TextUtils.isEmpty(error.requestCode)) {
                            startExtraConfirm(error.requestCode);
                        } else {
                            setSendButtonEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only opens the keyboard; callers must focus the code field first, as sendSmsCode does.
     */
    final void focusCodeInput() {
        YodaUtils.showKeyboard(confirmCodeInput);
    }

    /**
     * Runs an SmsVerifier for the request code from the send error. Success sends the SMS again,
     * which can lead back here if that send errors the same way. Cancel and unhandled errors
     * re-enable the send button. Every outcome removes the code from CallerPackageStore.
     */
    void startExtraConfirm(final String requestCode) {
        YodaLog.logFailure(tag, "startExtraConfirm start,requestCode:" + requestCode);
        if (isActivityGone()) {
            return;
        }
        new SmsVerifier(getActivity(), new ActionCallback() {
            @Override
            public void onSuccess(String requestCode, String action) {
                hideLoading();
                if (!isActivityGone()) {
                    sendSmsCode();
                }
                CallerPackageStore.remove(requestCode);
            }

            @Override
            public void onCancel(String requestCode) {
                hideLoading();
                if (!isActivityGone()) {
                    setSendButtonEnabled(true);
                }
                CallerPackageStore.remove(requestCode);
            }

            @Override
            public void onError(String action, Error error) {
                hideLoading();
                if (!handleError(action, error)) {
                    if (!isActivityGone()) {
                        setSendButtonEnabled(true);
                    }
                }
                CallerPackageStore.remove(action);
            }
        }).verify(requestCode);
    }

    @Override
    int getFragmentType() {
        return 4;
    }

    @Override
    String getFragmentTag() {
        return "sms";
    }

    /**
     * Sends the typed code under "smscode" and forwards each outcome to verifyCallback when it is
     * set. The integer success, failure, cancel and unhandled-error paths re-enable the login
     * button. An unhandled error also empties the code field. The string-action success path does
     * not change the button.
     */
    private void verifyCode() {
        YodaLog.logFailure(tag, "verify start");
        showLoading();

        setButtonState(loginButton, false, true);

        HashMap<String, String> verifyData = new HashMap<>();
        verifyData.put("smscode", confirmCodeInput.getText().toString());

        verify(verifyData, new VerifyCallback() {
            @Override
            public void onSuccess(final String requestCode, final int action, final Bundle bundle) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(requestCode, action, bundle);
                }
                setButtonState(loginButton, true, false);
            }

            @Override
            public void onSuccess(final String requestCode, final String action) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(requestCode, action);
                }
            }

            @Override
            public void onFailure(final String requestCode, final int action, final Bundle bundle) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onFailure(requestCode, action, bundle);
                }
                setButtonState(loginButton, true, false);
            }

            @Override
            public void onCancel(String requestCode) {
                hideLoading();
                setButtonState(loginButton, true, false);
            }

            @Override
            public void onError(String requestCode, Error error) {
                hideLoading();
                if (!handleError(requestCode, error)) {
                    setButtonState(loginButton, true, false);
                    confirmCodeInput.setText("");
                }
            }
        });
    }

    /**
     * Any earlier timer is cancelled before a new one is made, so only one countdown drives the
     * button. It lasts 60 × 1000 = 60000 ms and ticks every 1000 ms, and each tick's text is
     * written onto the send button.
     */
    final void startCountDown() {
        setSendButtonEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = CountDownHelper.create(60 * 1000, 1000, this::setSendButtonText, this::onCountDownFinished);
        countDownTimer.start();
    }

    private void setSendButtonText(String text) {
        sendSmsButton.setText(text);
    }

    /**
     * Nulling the timer at the end lets the phone watcher and parseArguments treat the countdown
     * as finished and enable sending again.
     */
    final void onCountDownFinished() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!isActivityGone()) {
            // The label is reset only while the activity exists, but the button is enabled in
            // either case.
            setSendButtonText(YodaUtils.getString(R.string.yoda_sms_get_confirm_code));
        }
        setSendButtonEnabled(true);
        countDownTimer = null;
    }

    private void showNoCodeDialog() {
        if (dialog == null) {
            // The item order matters: index 0 leads to requestVoiceCode and index 1 to
            // requestSmsUnavailable in onNoCodeDialogClick.
            String[] items = new String[]{"手机号在使用，获取语音验证码", "手机号已停用，查看解决办法"};
            dialog = ListDialogBuilder.create(getActivity())
                    .setItems(items, this::onNoCodeDialogClick)
                    .setTitle("收不到短信验证码?")
                    .setNegativeButton("取消", this::onNoCodeDialogCancel)
                    .build();
        }
        dialog.show();
    }

    /**
     * The parameter shadows the field, so the cached dialog is reached through this.dialog; any
     * other index does nothing.
     */
    void onNoCodeDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                this.dialog.dismiss();
                requestVoiceCode();
                break;
            case 1:
                this.dialog.dismiss();
                requestSmsUnavailable();
                break;
            default:
                break;
        }
    }

    void onNoCodeDialogCancel(View v) {
        this.dialog.dismiss();
    }

    /**
     * Looks up the position of type 40 in the type checker's list. A non-negative index is passed
     * as the action to verifyCallback.onSuccess with a null bundle. When a negative index comes
     * back, nothing happens.
     */
    private void requestVoiceCode() {
        if (verifyCallback != null) {
            ArrayList<Integer> arrayList = new ArrayList<>(1);
            arrayList.add(40);
            int listIndex = verifyInfo.typeChecker.indexOfOriginType(arrayList);
            YodaLog.logFailure(tag, "listIndex:" + listIndex);
            //找不到可用语音验证码，就什么都不做
            if (listIndex >= 0) {
                verifyCallback.onSuccess(requestCode, listIndex, null);
            }
        }
    }

    /**
     * Reports failure through verifyCallback with a fixed action code and no bundle.
     */
    private void requestSmsUnavailable() {
        if (verifyCallback != null) {
            verifyCallback.onFailure(requestCode, 2147483645, null);
        }
    }

    /**
     * The enabled state and the text colour change together, darker when enabled and lighter when
     * disabled, so every caller gets both.
     */
    private void setSendButtonEnabled(final boolean enabled) {
        if (enabled) {
            sendSmsButton.setEnabled(true);
            sendSmsButton.setTextColor(Color.parseColor("#666666"));
        } else {
            sendSmsButton.setEnabled(false);
            sendSmsButton.setTextColor(Color.parseColor("#B6B6B6"));
        }
    }

    /**
     * Enabled only when a code is typed and either a server number exists or the typed number
     * passes isPhoneNumber. For example, with no server number, typing "123" plus any code leaves
     * the button disabled.
     */
    private void updateLoginButton() {
        if ((TextUtils.isEmpty(serverPhone) && !YodaUtils.isPhoneNumber(phoneInput.getText().toString())) || TextUtils.isEmpty(confirmCodeInput.getText())) {
            setButtonState(loginButton, false, false);
        } else {
            setButtonState(loginButton, true, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The dialog belongs to the old activity and is rebuilt on the next tap.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    void release() {
        // The countdown outlives a rotation of the retained page and stops with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The buttons are null-checked because they exist only after initViews has run.
        if (sendSmsButton != null) {
            sendSmsButton.setOnClickListener(null);
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(null);
        }
    }
}
