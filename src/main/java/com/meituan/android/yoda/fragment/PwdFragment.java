/*
 * Collects a six-box masked password and submits it for verification. newInstance puts the request
 * code into arguments and sets the callbacks; onCreate reads the code back. In onViewCreated the
 * input's completion callback enables the next button, and tapping it calls verify with the input
 * under "payhash", passing outcomes on to verifyCallback. A plain error clears the input for
 * another try, and release detaches the click listener and ends input composition.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.data.FocusManager.ViewAnalytics;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;

// 输入支付密码Fragment；
public final class PwdFragment extends BaseFragment {

    private TextInputView inputView;
    /**
     * Number of input boxes, and so the password length needed before next is enabled.
     */
    private static final int CODE_LENGTH = 6;
    private BaseButton nextButton;

    /**
     * The request code travels in the arguments Bundle, while both callbacks are set directly on
     * the instance's fields.
     */
    public static PwdFragment newInstance(String requestCode, VerifyCallback verifyCallback, ResultCallback<Integer> resultCallback) {
        PwdFragment pwdFragment = new PwdFragment();
        pwdFragment.verifyCallback = verifyCallback;
        pwdFragment.resultCallback = resultCallback;
        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        pwdFragment.setArguments(args);
        return pwdFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment built any other way has none, and
        // this line would throw.
        requestCode = this.getArguments().getString("request_code");
        // Retaining instance state is only allowed for fragments that are not nested, so it is
        // turned on only at top level.
        if (getParentFragment() == null) {
            // 非嵌套使用时保留实例
            setRetainInstance(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_pwd_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nextButton = (BaseButton) view.findViewById(R.id.yoda_pwd_btn_next);
        bindAnalytics((ViewAnalytics) nextButton, "verify");
        // Tapping next goes through onSwitchClick, which only submits the password.
        nextButton.setOnClickListener(v -> onSwitchClick(v));
        inputView = (TextInputView) view.findViewById(R.id.yoda_pwd_textInputView);
        bindAnalytics((ViewAnalytics) inputView, "codeIn");
        // Sets six masked boxes, takes focus and hides the keyboard once all are filled; the
        // callback's flag then drives the next button.
        inputView.setBoxCount(CODE_LENGTH).enableMask().refresh().requestInputFocus().setHideKeyboardOnComplete(true)
                .setCompleteCallback(enable -> updateNextButton(enable));
        View otherTypeView = view.findViewById(R.id.yoda_pwd_choose_other_type);
        setupChooseOtherType(otherTypeView, "switch");
        // Asks for input focus again 200 ms later, once the new view has settled.
        postDelayed(() -> focusInput(), 200);

    }

    void onSwitchClick(View v) {
        submitPassword();
    }

    /**
     * 是否启用下一步按钮
     */
    void updateNextButton(Boolean enable) {
        // When the input is complete, focus moves to next; the Boolean is unboxed by the if, so a
        // null value would throw.
        setButtonState(nextButton, enable, false);
        if (enable) {
            nextButton.requestFocus();
        }
    }

    final void focusInput() {
        this.inputView.requestFocus();
    }

    private void submitPassword() {
        // Next is disabled with progress during the request; success, failure and cancel re-enable
        // it, and the success-with-message callback leaves it as it is.
        showLoading();
        setButtonState(nextButton, false, true);
        HashMap<String, String> values = new HashMap<>();
        // The full text from all six boxes is sent as the "payhash" value.
        values.put("payhash", inputView.getFullStr());
        verify(values, new VerifyCallback() {
            @Override
            public void onSuccess(String code, int bizCode, Bundle data) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(code, bizCode, data);
                }

                setButtonState(nextButton, true, false);
            }

            @Override
            public void onFailure(String code, int bizCode, Bundle data) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onFailure(code, bizCode, data);
                }

                setButtonState(nextButton, true, false);
            }

            @Override
            public void onSuccess(String code, String customMessage) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(code, customMessage);
                }
            }

            @Override
            public void onCancel(String text) {
                hideLoading();
                setButtonState(nextButton, true, false);
            }

            @Override
            public void onError(String requestCode, Error error) {
                hideLoading();
                boolean single = handleError(requestCode, error);
                // When handleError returns false the entry is wiped and focus is returned so the
                // user can type it again, and next stays disabled until all six boxes are filled.
                if (!single) {
                    setButtonState(nextButton, false, false);
                    resetInput();
                    inputView.requestFocus();
                }
            }
        });
    }

    /**
     * 密码清除
     */
    private void resetInput() {
        // Next stays disabled until the completion callback reports all six boxes filled again.
        inputView.clear();
        setButtonState(nextButton, false, false);
    }

    @Override
    int getFragmentType() {
        return 18;
    }

    @Override
    String getFragmentTag() {
        return "pwd";
    }


    @Override
    void release() {
        // Both views may be null if the view was never created, so each is checked before it is
        // detached.
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
        }
        if (inputView != null) {
            inputView.finishComposing();
        }
    }
}
