/*
 * Drives account recovery through a password presenter that the activity builds and injects
 * itself; the launch type decides which inputs show and which presenter calls the buttons make.
 * For type 2, the send button asks for the account's masked phone, and getMaskPhoneSuccess shows
 * it and requests the password SMS. The submitted code then goes to submitSmsCode, and
 * showNextPager reveals the new-password input and the reset button. For any other type, the phone
 * is sent with a fixed country code, the code goes to submitMobileCode, and showAccountList shows
 * the results.
 */
package com.meituan.epassport.modules.password.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.core.view.CountdownButton;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.password.PasswordContract;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.password.presenter.PasswordPresenter;
import com.meituan.epassport.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Account recovery. launch_type 2 resets the password of an account through the code sent to its
 * phone; 1 and 3 list the accounts bound to a verified phone (3 hands their tenant ids back).
 */
public class FindPassWordActivity extends BaseActivity implements PasswordContract.View2 {
    public static final String KEY_LAUNCH_TYPE = "launch_type";
    public static final String KEY_PART_KEYS = "part_keys";
    /**
     * Every phone request on this screen uses this one country code; there is no input to choose
     * another.
     */
    private static final String INTER_CODE = "86";

    private PasswordContract.Presenter presenter;
    private int launchType;
    private EditText loginInput;
    private EditText partKeyInput;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText newPasswordInput;
    private CountdownButton sendButton;
    private TextView resultText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.epassport_find_password, true);
        showBackButton();
        // A missing extra falls back to 2, the reset-by-account flow; any value other than 2 takes
        // the phone flow.
        launchType = getIntent().getIntExtra(KEY_LAUNCH_TYPE, 2);
        PasswordPresenter passwordPresenter = new PasswordPresenter(this, new SchedulerProvider());
        InjectManager.getInstance(this).inject(passwordPresenter);
        presenter = passwordPresenter;

        loginInput = findViewById(R.id.fp_login);
        partKeyInput = findViewById(R.id.fp_part_key);
        phoneInput = findViewById(R.id.fp_phone);
        codeInput = findViewById(R.id.fp_code);
        newPasswordInput = findViewById(R.id.fp_new_password);
        sendButton = findViewById(R.id.fp_send_code);
        resultText = findViewById(R.id.fp_result);
        // Type 2 asks for the login and the tenant key, and every other type asks for the phone.
        // The new-password input and the reset button start hidden and appear only in
        // showNextPager.
        boolean byAccount = launchType == 2;
        loginInput.setVisibility(byAccount ? View.VISIBLE : View.GONE);
        partKeyInput.setVisibility(byAccount ? View.VISIBLE : View.GONE);
        phoneInput.setVisibility(byAccount ? View.GONE : View.VISIBLE);
        newPasswordInput.setVisibility(View.GONE);
        findViewById(R.id.fp_reset).setVisibility(View.GONE);

        // When a countdown finishes, the button's own reset is called, so a code can be requested
        // again.
        sendButton.setCompletionListener(sendButton::reset);
        sendButton.setOnClickListener(v -> sendCode());
        findViewById(R.id.fp_submit).setOnClickListener(v -> submitCode());
        // The new password is sent as typed, with no trimming and no check for empty text.
        findViewById(R.id.fp_reset).setOnClickListener(v -> presenter.resetPasswordByAccount(newPasswordInput.getText().toString()));
    }

    private void sendCode() {
        if (launchType == 2) {
            presenter.requestMaskPhone(partKeyInput.getText().toString().trim(), loginInput.getText().toString().trim());
        } else {
            presenter.requestSmsCode(phoneInput.getText().toString().trim(), INTER_CODE);
        }
    }

    private void submitCode() {
        String code = codeInput.getText().toString().trim();
        // An empty code is ignored without any message.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (launchType == 2) {
            presenter.submitSmsCode(code);
        } else {
            presenter.submitMobileCode(code, phoneInput.getText().toString().trim(), INTER_CODE);
        }
    }

    @Override
    public void getMaskPhoneSuccess(PhoneInfo phone) {
        resultText.setText(getString(R.string.epassport_sms_sent_to, phone.getMaskMobile()));
        // The password SMS is requested as soon as the masked phone is shown, so one tap on send
        // covers both steps.
        presenter.requestPasswordSms(false);
    }

    @Override
    public void countdownSmsCode() {
        sendButton.startCountdown();
    }

    /**
     * Both the login-code path and the password-code path restart the same button's countdown.
     */
    @Override
    public void countdownSmsPassword() {
        sendButton.startCountdown();
    }

    @Override
    public void showFinishDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.password_changed)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show();
    }

    /**
     * The code was accepted: the new password can be entered.
     */
    @Override
    public void showNextPager() {
        // Only the reset-by-account flow has a next step; for any other type this call does
        // nothing.
        if (launchType == 2) {
            newPasswordInput.setVisibility(View.VISIBLE);
            findViewById(R.id.fp_reset).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAccountList(AccInfo accinfo) {
        // Builds one login per line and collects the part keys in the same order. For example,
        // accounts a and b give the text "a\nb" once the trailing newline is trimmed, and a keys
        // list with a's key first.
        StringBuilder text = new StringBuilder();
        ArrayList<String> partKeys = new ArrayList<>();
        for (AccInfo.Account account : accinfo.getList()) {
            text.append(account.getLogin()).append('\n');
            partKeys.add(account.getPartKey());
        }
        resultText.setText(text.toString().trim());
        if (launchType == 3) {
            // Type 3 only sets the result and does not close the screen, so the caller receives
            // the keys under KEY_PART_KEYS when the user leaves.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_PART_KEYS, partKeys));
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            showLoading();
        } else {
            dismissLoading();
        }
    }

    @Override
    public void showToast(int messageId) {
        ToastUtils.show(this, getString(messageId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's subscriptions are cleared together with the screen.
        presenter.clearSubscriptions();
    }
}
