/*
 * Reuses the weak-password layout, with its hint hidden, to send the old and the new password to
 * an injected PasswordChangePresenter, and serves as that presenter's loading view. On success it
 * shows a toast, sets the stored status to 0 and closes. A failed answer shows the server's error
 * message or a default one, and a request error always shows the same network message.
 */
package com.meituan.epassport.modules.reset.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.component.PasswordChangePresenter;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.view.InputValidator;
import com.meituan.epassport.core.view.business.SimpleActionBar;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.model.ChangePasswordResult;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.utils.ToastUtils;

/**
 * Changes the signed-in account's password from the old and a new one.
 */
public class ChangePwdActivity extends BaseActivity implements LoadingView2<BizApiResponse<ChangePasswordResult>> {
    private PasswordChangePresenter presenter;
    private EditText oldPwdInput;
    private EditText newPwdInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_fragment_weak_password);
        presenter = new PasswordChangePresenter(this);
        InjectManager.getInstance(this).inject(presenter);
        oldPwdInput = findViewById(R.id.v2_origin_pwd);
        newPwdInput = findViewById(R.id.v2_new_pwd);
        // The back image on the action bar closes the screen without sending anything, and
        // InputValidator is attached to the whole form root.
        findViewById(R.id.weak_pw_hint).setVisibility(View.GONE);
        ((SimpleActionBar) findViewById(R.id.weak_action_bar)).setLeftImage(v -> finish());
        InputValidator.bind(findViewById(R.id.weak_root));
        findViewById(R.id.v2_complete_button).setOnClickListener(v -> {
            String oldPwd = oldPwdInput.getText().toString();
            String newPwd = newPwdInput.getText().toString();
            // A tap with either field empty is ignored. Both passwords are sent untrimmed, so
            // spaces count as characters.
            if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd)) {
                presenter.changePassword(oldPwd, newPwd);
            }
        });
    }

    @Override
    public void onPostSuccess(BizApiResponse<ChangePasswordResult> result) {
        // A null body shows the default text. A body that reports failure shows getErrorMsg, with
        // the same default passed in.
        if (result == null || !result.isSuccess()) {
            ToastUtils.show(this, result == null ? getString(R.string.change_password_failed)
                    : result.getErrorMsg(getString(R.string.change_password_failed)));
            return;
        }
        ToastUtils.show(this, getString(R.string.password_changed));
        // The status is set to 0 only after a successful change, and before the screen closes.
        AccountStorage.setStatus(this, 0);
        finish();
    }

    @Override
    public void onPostFailure(EpassportException e) {
        // Every failure that reaches here shows the same network message, whatever the exception
        // holds.
        ToastUtils.show(this, getString(R.string.network_unavailable_please_check));
    }

    /**
     * Views that the presenter supplies are appended to the layout root.
     */
    @Override
    public void addControllerView(View view) {
        ((android.view.ViewGroup) findViewById(R.id.weak_root)).addView(view);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public FragmentManager getOwnerFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int mode() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told the screen is gone after the base class has run its own onDestroy.
        presenter.onDestroy();
    }
}
