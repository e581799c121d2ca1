/*
 * Runs a voice-call verification step: the user confirms they can take a call, a code is requested
 * for the server-known or typed phone number, then the spoken code is submitted for verification.
 * Text watchers on the phone and code fields keep the send and verify buttons and the clear icons
 * in step with the input. A CountDownHelper blocks resending for 60 seconds after a send succeeds.
 * A send error that carries its own request code triggers an extra SMS check through SmsVerifier,
 * and a send is retried when that check succeeds. Verification results and failures are passed on
 * to the VerifyCallback given to newInstance.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.ActionCallback;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.data.FocusManager.ViewAnalytics;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.verify.SmsVerifier;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.util2.CountDownHelper;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.drawable.ShapeDrawableBuilder;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseView;

import java.util.HashMap;

public class VoiceFragment extends BaseFragment {

    /**
     * Package-visible, unlike the other views.
     */
    BaseEditText codeEditText;
    private BaseEditText phoneEditText;

    private BaseButton sendCodeButton;

    private BaseView clearPhoneView;
    private BaseView clearCodeView;

    private BaseButton verifyButton;

    /**
     * Null when no countdown exists; resetCountDown and release set it back to null, so every
     * check on it tests for null first.
     */
    private CountDownHelper countDownTimer;
    /**
     * The phone number the server already holds; when non-empty the phone field is prefilled and
     * the phone watcher skips its button logic.
     */
    private String serverPhone;
    /**
     * Built lazily by showVoiceTipDialog and reused until the view is recreated.
     */
    private AlertDialog callDialog;
    private View tipAfterSendView;

    private View.OnClickListener clickListener = this::onClickView;

    /**
     * The callbacks are set on fields, not in the Bundle, so only the request code is restored
     * when the system rebuilds the fragment from its arguments.
     */
    public static Fragment newInstance(String requestCode, VerifyCallback callback, ResultCallback<Integer> actionCallback) {
        VoiceFragment fragment = new VoiceFragment();
        Bundle bundle = new Bundle();
        fragment.verifyCallback = callback;
        fragment.resultCallback = actionCallback;
        bundle.putString("request_code", requestCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instances may not be nested inside another fragment, so retaining is turned on
        // only for a top-level fragment; this keeps fields such as countDownTimer across
        // configuration changes.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_voice_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The instance may be retained, so a dialog built for the previous activity is dropped and
        // rebuilt against the new one on next use.
        callDialog = null;
        initViews(view);
        parseArguments();
        setupChooseOtherType(view.findViewById(R.id.yoda_voice_choose_other_type), "switch");
    }

    private void initViews(View view) {
        // setCompoundDrawables uses the drawable's existing bounds, so the arrow is given an 8 by
        // 15 dp size before being attached to the right side of the text.
        Drawable bg = new ShapeDrawableBuilder().setSize(12.0F).asArrow().setStrokeWidth(1.5F)
                .build(UiThemeManager.getConfig().getArrowColor());
        bg.setBounds(0, 0, (int) YodaUtils.dpToPx(8.0F), (int) YodaUtils.dpToPx(15.0F));
        TextView tv = (TextView) view.findViewById(R.id.textView_china);
        tv.setCompoundDrawables(null, null, bg, null);
        tv.setCompoundDrawablePadding((int) YodaUtils.dpToPx(2.0F));

        tipAfterSendView = view.findViewById(R.id.yoda_voice_tip_after_send);

        clearPhoneView = (BaseView) view.findViewById(R.id.yoda_voice_clear_phone);
        bindAnalytics((ViewAnalytics) clearPhoneView, "");
        phoneEditText = (BaseEditText) view.findViewById(R.id.yoda_voice_editText_phone);
        // This watcher reads sendCodeButton, which is looked up further down; no text reaches it
        // until parseArguments runs after initViews, so a setText on the phone field must not be
        // moved above that lookup.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a number typed by the user drives the send button; a server-supplied number
                // was already handled in parseArguments.
                if (TextUtils.isEmpty(serverPhone)) {
                    if (phoneEditText.getText().length() <= 0) {
                        clearPhoneView.setVisibility(View.GONE);
                        if (sendCodeButton.isEnabled()) {
                            setSendButtonEnabled(false);
                        }
                    } else {
                        if (clearPhoneView.getVisibility() == View.GONE) {
                            clearPhoneView.setVisibility(View.VISIBLE);
                        }
                        if (YodaUtils.isPhoneNumber(phoneEditText.getText().toString())) {
                            // A valid number does not re-enable sending while a countdown is still
                            // running, so the 60-second block holds even if the user edits the
                            // number.
                            if (countDownTimer == null || !countDownTimer.isRunning()) {
                                setSendButtonEnabled(true);
                            }
                        } else {
                            if (sendCodeButton.isEnabled()) {
                                setSendButtonEnabled(false);
                            }
                        }
                    }
                }
                updateVerifyButton();
            }
        });

        sendCodeButton = (BaseButton) view.findViewById(R.id.yoda_voice_btn_send_code);
        codeEditText = (BaseEditText) view.findViewById(R.id.yoda_voice_editText_code);
        codeEditText.setCursorVisible(true);
        // Like the phone watcher, this reads clearCodeView before it is looked up below, which
        // works only because the code field is not changed until after initViews.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown exactly when the code field has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearCodeView.setVisibility(View.GONE);
                }
                updateVerifyButton();
            }
        });

        clearCodeView = (BaseView) view.findViewById(R.id.yoda_voice_clear_confirm_code);
        bindAnalytics((ViewAnalytics) clearCodeView, "");
        verifyButton = (BaseButton) view.findViewById(R.id.yoda_voice_btn_verify);
        bindAnalytics((ViewAnalytics) verifyButton, "verify");

        // All four clickable views share one listener and onClickView tells them apart by id.
        clearPhoneView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        verifyButton.setOnClickListener(clickListener);
        clearCodeView.setOnClickListener(clickListener);
    }

    private void parseArguments() {
        // getArguments() is assumed non-null here, which holds when the fragment is built through
        // newInstance.
        requestCode = getArguments().getString("request_code");
        serverPhone = (String) verifyInfo.yodaResult.data.get("mobile");
        YodaLog.logFailure(tag, "parseArguments,mRequestCode:" + requestCode + ",mServerPhoneStr:"
                + serverPhone + ",mAction:" + action);
        if (!TextUtils.isEmpty(serverPhone)) {
            phoneEditText.setText(serverPhone);
            // After a recreation with a retained instance, the send button stays disabled while
            // the earlier countdown is still running.
            setSendButtonEnabled(countDownTimer == null || !countDownTimer.isRunning());
        } else {
            updateVerifyButton();
            setSendButtonEnabled(false);
            phoneEditText.setEnabled(true);
            // Without a server number the user must type one, so a VoiceTaskRunnable built with
            // this fragment is posted to run 300 ms after the view is set up.
            phoneEditText.postDelayed(VoiceTaskRunnable.create(this), 300L);
        }
    }

    final void focusPhoneInput() {
        phoneEditText.requestFocus();
        YodaUtils.showKeyboard(phoneEditText);
    }

    /**
     * Dispatches by view id; the send button only opens the confirmation dialog, and the real send
     * starts in onPositiveClick.
     */
    void onClickView(View clickView) {
        int id = clickView.getId();
        if (id == R.id.yoda_voice_clear_phone) {
            phoneEditText.setText("");
        } else if (id == R.id.yoda_voice_btn_send_code) {
            // 弹出语音通话提示框
            showVoiceTipDialog();
        } else if (id == R.id.yoda_voice_clear_confirm_code) {
            codeEditText.setText("");
        } else if (id == R.id.yoda_voice_btn_verify) {
            YodaUtils.hideKeyboard(verifyButton);
            verifyCode();
        }
    }

    /**
     * Any earlier timer is cancelled first, so two countdowns never update the button at once;
     * 60000 ms at 1000 ms per tick gives 60 text updates before resetCountDown runs.
     */
    final void startCountDown() {
        setSendButtonEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = CountDownHelper.create(60000L, 1000L, this::setSendButtonText, this::resetCountDown);
        countDownTimer.start();
    }

    private void setSendButtonText(String text) {
        sendCodeButton.setText(text);
    }

    /**
     * Does nothing once the activity is gone; the send button stays disabled until a success, an
     * error or the extra check decides its state.
     */
    private void sendSmsCode() {
        if (!isActivityGone()) {
            showLoading();
            setSendButtonEnabled(false);
            HashMap<String, String> mobileMap = null;
            // The typed number is sent only when the server has none; otherwise the map stays null
            // and the request relies on the server's number.
            if (TextUtils.isEmpty(serverPhone)) {
                mobileMap = new HashMap<>();
                mobileMap.put("mobile", phoneEditText.getText().toString());
            }
            sendRequest(mobileMap, new RequestCallback<YodaResult>() {
                @Override
                public void onSuccess(String requestCode, @NonNull YodaResult response) {
                    hideLoading();
                    if (!isActivityGone()) {
                        YodaUtils.showToast(getActivity(), R.string.yoda_sms_send_confirm_complete_tip);
                        startCountDown();
                        codeEditText.requestFocus();
                        showTipAfterSend();
                        // Posts a VoiceFragment3Runnable built with this fragment 200 ms after the
                        // success handling.
                        postDelayed(VoiceFragment3Runnable.create(VoiceFragment.this), 200L);
                    } else {
                        YodaUtils.showToast(getActivity(), YodaUtils.newContextError().message);
                    }
                }

                @Override
                public void onError(String requestCode, @NonNull Error error) {
                    hideLoading();
                    // handleError gets the first chance; only an unhandled error on a live
                    // activity is processed here.
                    if (!handleError(requestCode, error) && !isActivityGone()) {
                        // An error that carries its own request code asks for an extra SMS check,
                        // and the send is retried after that check; any other error simply
                        // re-enables the send button.
                        if (!TextUtils.isEmpty(error.requestCode)) {
                            startExtraConfirm(error.requestCode);
                        } else {
                            setSendButtonEnabled(true);
                        }
                    }
                }
            });
        }
    }

    final void focusCodeInput() {
        YodaUtils.showKeyboard(codeEditText);
    }

    /**
     * Every outcome of the SmsVerifier check removes its request code from CallerPackageStore,
     * even when the activity is already gone, so no entry is left behind.
     */
    void startExtraConfirm(String extraCode) {
        YodaLog.logFailure(tag, "startExtraConfirm start,requestCode:" + extraCode);
        if (!isActivityGone()) {
            ActionCallback callback = new ActionCallback() {
                @Override
                public void onSuccess(String requestCode, String response) {
                    hideLoading();
                    if (!isActivityGone()){
                        // A passed check repeats the whole send, including a fresh loading state
                        // and the send button being disabled again.
                        sendSmsCode();
                    }
                    CallerPackageStore.remove(requestCode);
                }

                @Override
                public void onCancel(String requestCode) {
                    hideLoading();
                    if (!isActivityGone()){
                        setSendButtonEnabled(true);
                    }
                    CallerPackageStore.remove(requestCode);
                }

                @Override
                public void onError(String requestCode, Error error) {
                    if (!isActivityGone()){
                        // In this path loading is hidden only when the activity is still present.
                        hideLoading();
                        if (!handleError(requestCode, error)) {
                            setSendButtonEnabled(true);
                        }
                    }
                    CallerPackageStore.remove(requestCode);
                }
            };
            SmsVerifier verifier = new SmsVerifier(getActivity(), callback);
            verifier.verify(extraCode);
        }
    }

    /**
     * The code is sent under the "voicecode" key, and the verify button is disabled for the
     * duration of the request.
     */
    private void verifyCode() {
        YodaLog.logFailure(tag ,"verify start");
        if (!isActivityGone()) {
            showLoading();
            setButtonState(verifyButton, false, true);
            HashMap<String, String> params = new HashMap<>();
            params.put("voicecode", codeEditText.getText().toString());
            verify(params, new VerifyCallback() {
                @Override
                public void onSuccess(String requestCode, String token) {
                    hideLoading();
                    if (verifyCallback != null) {
                        verifyCallback.onSuccess(requestCode, token);
                    }
                }

                @Override
                public void onSuccess(String requestCode, int successStatus, Bundle result) {
                    hideLoading();
                    if (verifyCallback != null) {
                        verifyCallback.onSuccess(requestCode, successStatus, result);
                    }
                    setButtonState(verifyButton, true, false);
                }

                @Override
                public void onFailure(String requestCode, int failStatus, Bundle result) {
                    hideLoading();
                    if (verifyCallback != null) {
                        verifyCallback.onFailure(requestCode, failStatus, result);
                    }
                    setButtonState(verifyButton, true, false);
                }

                @Override
                public void onCancel(String requestCode) {
                    hideLoading();
                    setButtonState(verifyButton, true, false);
                }

                @Override
                public void onError(String requestCode, Error error) {
                    hideLoading();
                    // An unhandled error clears the code field, so the user must enter the code
                    // again, which also disables the verify button through the code watcher.
                    if (!handleError(requestCode, error)) {
                        setButtonState(verifyButton, true, false);
                        codeEditText.setText("");
                    }
                }
            });
        }
    }

    /**
     * Serves both as the countdown's finish callback and as a manual reset: it restores the idle
     * label, re-enables sending and drops the timer so later checks see no countdown.
     */
    final void resetCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!isActivityGone()) {
            // The label is changed only while the activity exists, but the enabled state is always
            // restored.
            setSendButtonText("获取语音验证码");
        }
        setSendButtonEnabled(true);
        countDownTimer = null;
    }

    /**
     * Enabled state and text colour always change together, so the button never looks active while
     * disabled or the reverse.
     */
    private void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.parseColor("#666666"));
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor("#B6B6B6"));
        }
    }

    /**
     * Verify is enabled only when the code field is non-empty and a phone number is available; for
     * example, with no server number, a typed number that isPhoneNumber rejects and any code, the
     * button stays disabled.
     */
    private void updateVerifyButton() {
        if ((TextUtils.isEmpty(serverPhone) && !YodaUtils.isPhoneNumber(phoneEditText.getText().toString()))
                || TextUtils.isEmpty(codeEditText.getText())) {
            setButtonState(verifyButton, false, false);
        } else {
            setButtonState(verifyButton, true, false);
        }
    }

    /**
     * The dialog layout is built in code the first time and reused afterward; touches outside it
     * do not close it, so the user must pick one of the two answers.
     */
    private void showVoiceTipDialog() {
        if (!isActivityGone()) {
            if (callDialog == null) {
                FragmentActivity activity = getActivity();
                int dialogPadding = (int) YodaUtils.dpToPx(20.0F);
                LinearLayout root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);

                TextView message = new TextView(activity);
                message.setText("您现在方便接听电话吗?");
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                message.setTextColor(Color.BLACK);
                message.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);
                root.addView(message);

                LinearLayout buttonGroup = new LinearLayout(activity);
                buttonGroup.setOrientation(LinearLayout.HORIZONTAL);

                TextView positive = (TextView) LayoutInflater.from(activity).inflate(R.layout.yoda_effective_textview, null);
                positive.setTextColor(UiThemeManager.getConfig().getTextColor());
                positive.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);
                positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                positive.setText("方便");
                positive.setOnClickListener(this::onPositiveClick);
                buttonGroup.addView(positive);

                TextView negative = (TextView) LayoutInflater.from(activity).inflate(R.layout.yoda_effective_textview, null);
                negative.setTextColor(UiThemeManager.getConfig().getTextColor());
                negative.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);
                negative.setText("不方便");
                negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                negative.setOnClickListener(this::onNegativeClick);
                buttonGroup.addView(negative);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                root.addView(buttonGroup, params);

                callDialog = new AlertDialog.Builder(activity).setView(root).create();
                callDialog.setCanceledOnTouchOutside(false);
            }
            callDialog.show();
        }
    }

    /**
     * Agreeing to take the call is the only path that starts sendSmsCode.
     */
    void onPositiveClick(View v) {
        callDialog.dismiss();
        sendSmsCode();
    }

    void onNegativeClick(View v) {
        callDialog.dismiss();
    }

    final void showTipAfterSend() {
        tipAfterSendView.setVisibility(View.VISIBLE);
    }

    @Override
    int getFragmentType() {
        return 40;
    }

    @Override
    String getFragmentTag() {
        return "voice";
    }

    /**
     * Only a running countdown is cancelled and cleared; a finished one has already been reset by
     * resetCountDown.
     */
    @Override
    void release() {
        if (countDownTimer != null && countDownTimer.isRunning()) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
