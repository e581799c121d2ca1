/*
 * Lets the user fill in the hidden digits of a masked phone number. When the view is created it
 * fetches a prompt through sendRequest, parses its JSON into a Prompt, and places the visible
 * digits around a row of input boxes sized to the masked run. Filling every box enables the next
 * button. Clicking it submits the input's full string as filledMobile through verify and forwards
 * each outcome to the verifyCallback given to newInstance. onCreate reads the request code from
 * the arguments, so instances must be built through newInstance.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.report.error.ErrorReporter;
import com.meituan.android.yoda.data.FocusManager.ViewAnalytics;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Fragment which complete mobile part
 */
public final class CompletePhoneFragment extends BaseFragment {
    /**
     * Matches each run of one or more asterisks, so a mask such as 138****5678 splits into just
     * two visible segments.
     */
    private static final Pattern asteriskPattern = Pattern.compile("\\*+");

    /**
     * Set in initViews; release checks both views for null because it may run before the view
     * exists.
     */
    private TextInputView codeInput;
    private BaseButton nextButton;

    public CompletePhoneFragment() {
    }

    /**
     * The callbacks live in fields rather than in the Bundle, so across a configuration change
     * they survive only through the retained instance requested in onCreate.
     */
    public static CompletePhoneFragment newInstance(String requestCode,
                                                    VerifyCallback verifyCallback,
                                                    ResultCallback<Integer> resultCallback) {
        CompletePhoneFragment fragment = new CompletePhoneFragment();
        fragment.verifyCallback = verifyCallback;
        fragment.resultCallback = resultCallback;

        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment is built by newInstance; the
        // no-argument constructor alone leaves it null and this line throws.
        requestCode = getArguments().getString("request_code");

        // Nested fragments cannot be retained, so retention is requested only when this fragment
        // sits directly in its activity.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_completephone_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        nextButton = (BaseButton) rootView.findViewById(R.id.yoda_cPhone_btn_next);
        bindAnalytics((ViewAnalytics) nextButton, "verify");
        nextButton.setOnClickListener(this::onNextClick);

        codeInput = (TextInputView) rootView.findViewById(R.id.yoda_cp_textInputView);
        bindAnalytics((ViewAnalytics) codeInput, "codeIn");
        // Filling every box enables next through the completion callback; the keyboard's done key
        // clicks it.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER)
                .setHideKeyboardOnComplete(true)    //完成输入后,隐藏键盘
                .setActionListener(() -> clickNext())
                .setCompleteCallback(this::setNextEnabled);

        setupChooseOtherType(rootView.findViewById(R.id.yoda_cp_choose_other_type), "switch");

        loadPromptInfo();

        postDelayed(() -> focusCodeInput(), 200L);
    }

    void onNextClick(View view) {
        submitPhone();
    }

    void setNextEnabled(Boolean enabled) {
        setButtonState(nextButton, enabled, false);
        if (enabled) {
            //如果按钮已经enabled, 去掉输入框的焦点, 让键盘自动缩起
            nextButton.requestFocus();
        }
    }

    /**
     * Called by the keyboard's action key; performClick runs the same listener as a tap, so both
     * paths end in submitPhone.
     */
    final void clickNext() {
        nextButton.performClick();
    }

    final void focusCodeInput() {
        codeInput.requestFocus();
    }

    private void loadPromptInfo() {
        showLoading();
        // The request carries a null payload; a successful response still counts only if it holds
        // a non-empty mobile, which is checked before filling.
        sendRequest(null, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String request, @NonNull YodaResult response) {
                hideLoading();

                try {
                    // If data has no prompt entry, the toString call throws; that and any other
                    // exception are caught here and fall through to the error branch below.
                    Prompt prompt = parsePrompt(response.data.get("prompt").toString());

                    if (prompt != null && !TextUtils.isEmpty(prompt.mobile)) {
                        fillMaskedPhone(prompt.mobile);
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached whenever no usable mobile was found: a status of 0 with an error object
                // goes to handleError, and anything else shows the generic network toast.
                if (response.status == 0 && response.error != null) {
                    handleError(request, response.error);
                } else {
                    YodaUtils.showToast(getActivity(), R.string.yoda_error_net);
                }
            }

            @Override
            public void onError(String request, @NonNull Error error) {
                hideLoading();
                handleError(request, error);
            }
        });
    }

    //解析ok之后服务器给的带*号的手机号.
    private void fillMaskedPhone(String maskedPhone) {
        //查找*号间隔
        String[] phoneSegments = asteriskPattern.split(maskedPhone);

        // Example: 138****5678 splits to [138, 5678], giving prefix 138, suffix 5678 and 11 - 3 -
        // 4 = 4 boxes. A trailing mask such as 138**** loses its trailing empty segment, leaves
        // [138], and takes the prefix branch with 7 - 3 = 4 boxes.
        if (phoneSegments.length > 1) {
            //move cursor to the first empty box
            codeInput.setPrefix(phoneSegments[0]).setSuffix(phoneSegments[1])
                    .setBoxCount(maskedPhone.length() - phoneSegments[0].length() - phoneSegments[1].length())
                    .refresh().requestInputFocus();
        } else if (phoneSegments.length > 0) {
            //前头有*号
            if (maskedPhone.startsWith("*")) {
                codeInput.setSuffix(phoneSegments[0])
                        .setBoxCount(maskedPhone.length() - phoneSegments[0].length())
                        .refresh().requestInputFocus();
            } else {
                //后面有*号
                codeInput.setPrefix(phoneSegments[0])
                        .setBoxCount(maskedPhone.length() - phoneSegments[0].length())
                        .refresh().requestInputFocus();
            }
        }
    }

    private void submitPhone() {
        showLoading();
        // The button stays disabled while the request is pending. Each callback below restores it
        // except the message-only success, and onError restores it only conditionally.
        setButtonState(nextButton, false, true);

        YodaLog.logFailure(tag, "full str:" + codeInput.getFullStr());

        HashMap<String, String> submitDataMap = new HashMap<String, String>();
        submitDataMap.put("filledMobile", codeInput.getFullStr());

        verify(submitDataMap, new VerifyCallback() {
            @Override
            public void onSuccess(String request, int verifyType, Bundle verifyInfo) {
                hideLoading();

                if (verifyCallback != null) {
                    verifyCallback.onSuccess(request, verifyType, verifyInfo);
                }
                setButtonState(nextButton, true, false);
            }

            @Override
            public void onSuccess(String request, String msg) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(request, msg);
                }
            }

            @Override
            public void onFailure(String request, int verifyType, Bundle verifyInfo) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onFailure(request, verifyType, verifyInfo);
                }

                setButtonState(nextButton, true, false);
            }

            @Override
            public void onCancel(String request) {
                hideLoading();

                setButtonState(nextButton, true, false);
            }

            @Override
            public void onError(String request, Error error) {
                hideLoading();

                // The button is re-enabled only when handleError returns false; a true result
                // leaves it disabled as set in submitPhone.
                if (!handleError(request, error)) {
                    setButtonState(nextButton, true, false);
                }
            }
        });
    }

    /**
     * Returns null instead of throwing on malformed JSON, after reporting the raw text. The caller
     * treats null the same as a missing mobile.
     */
    private Prompt parsePrompt(String json) {
        Prompt prompt = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Prompt>() {
            }.getType();
            prompt = gson.fromJson(json, type);
        } catch (Exception e) {
            ErrorReporter.getInstance().reportMessage("补全手机号info解析失败", this, json);
            e.printStackTrace();
        }

        return prompt;
    }

    @Override
    int getFragmentType() {
        return 87;
    }

    @Override
    String getFragmentTag() {
        return "cp";
    }

    /**
     * Drops the click listener and ends any pending input-method composition on the code input.
     */
    @Override
    void release() {
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
        if (codeInput != null) {
            codeInput.finishComposing();
        }
    }
}
