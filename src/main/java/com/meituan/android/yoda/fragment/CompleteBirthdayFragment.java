/*
 * Collects an 8-character birthday and submits it for verification. A text watcher calls
 * updateButtonState on every edit to show the clear button and enable Next. Submitting sets
 * inputLocked through setInputEnabled, so edits made while a request is pending cannot re-enable
 * Next. The anonymous VerifyCallback hides the loading state, forwards results to verifyCallback
 * and usually unlocks the input. On view creation the fragment also requests verify info and
 * focuses the field after a delay.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;

import java.util.HashMap;

/**
 * 补全用户信息，yoda生日部分
 */
public class CompleteBirthdayFragment extends BaseFragment {
    private EditText birthdayInput;
    private View clearButton;
    private BaseButton nextButton;
    /**
     * This is true only while a submission is pending; updateButtonState does nothing while it is
     * set.
     */
    private boolean inputLocked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_completebirthday_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        birthdayInput = (EditText) view.findViewById(R.id.yoda_completebirthday_editText);
        clearButton = view.findViewById(R.id.yoda_completebirthday_clear_phone);
        birthdayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit recomputes the button state, including programmatic ones such as
                // setText("").
                updateButtonState();
            }
        });
        clearButton.setOnClickListener(this::onClearClicked);
        nextButton = (BaseButton) view.findViewById(R.id.yoda_completebirthday_verify_next);
        nextButton.setOnClickListener(this::onNextClicked);
        setupChooseOtherType(view.findViewById(R.id.yoda_completebirthday_choose_other_type), "");
        // The result of this request is ignored; only errors are acted on, through handleError.
        requestVerifyInfo();
        // Focus and the soft keyboard are requested 300 ms later, not directly during view
        // creation.
        postDelayed(this::focusInput, 300L);
    }

    void onClearClicked(View v) {
        // Clearing fires afterTextChanged, which hides the clear button and disables Next.
        birthdayInput.setText("");
    }

    void onNextClicked(View v) {
        submitBirthday();
    }

    final void focusInput() {
        birthdayInput.requestFocus();
        YodaUtils.showKeyboard(birthdayInput);
    }

    private void requestVerifyInfo() {
        sendRequest(null, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, @NonNull YodaResult data) {
            }

            @Override
            public void onError(String requestCode, @NonNull Error e) {
                handleError(requestCode, e);
            }
        });
    }

    private void submitBirthday() {
        showLoading();
        setInputEnabled(false);
        HashMap<String, String> param = new HashMap<>();
        // The raw text is sent untrimmed; the only check applied beforehand is the exact length in
        // updateButtonState.
        param.put("birthday", birthdayInput.getText().toString());
        verify(param, new VerifyCallback() {
            @Override
            public void onSuccess(String requestCode, int result, Bundle bundle) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(requestCode, result, bundle);
                }
                setInputEnabled(true);
            }

            @Override
            public void onFailure(String requestCode, int result, Bundle bundle) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onFailure(requestCode, result, bundle);
                }
                setInputEnabled(true);
            }

            @Override
            public void onSuccess(String requestCode, String yodaResponse) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(requestCode, yodaResponse);
                }
            }

            @Override
            public void onCancel(String requestCode) {
                // Cancelling unlocks the input without notifying verifyCallback.
                hideLoading();
                setInputEnabled(true);
            }

            @Override
            public void onError(String requestCode, Error e) {
                hideLoading();
                // If handleError returns true, the input stays locked. Otherwise the lock is
                // released before the text is cleared, so the watcher can then disable Next for
                // the empty field.
                if (!handleError(requestCode, e)) {
                    setInputEnabled(true);
                    birthdayInput.setText("");
                }
            }
        });
    }

    private void updateButtonState() {
        if (!inputLocked) {
            if (birthdayInput.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            // The check counts characters only: an 8-character entry enables Next, while 7 or 9
            // characters disable it.
            if (birthdayInput.getText().length() == 8) {
                setButtonState(nextButton, true, false);
            } else {
                setButtonState(nextButton, false, false);
            }
        }
    }

    private void setInputEnabled(boolean enable) {
        // The lock is updated before the button state, so later text changes respect it.
        inputLocked = !enable;
        setButtonState(nextButton, enable, !enable);
        birthdayInput.setEnabled(enable);
    }


    @Override
    int getFragmentType() {
        return 89;
    }

    @Override
    String getFragmentTag() {
        return CompleteBirthdayFragment.class.getSimpleName();
    }

    @Override
    void release() { }
}
